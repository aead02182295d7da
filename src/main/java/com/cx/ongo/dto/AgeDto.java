/*
 * Holds an age label and whether it is checked. Both can be changed through the setters.
 */
package com.cx.ongo.dto;

public class AgeDto {
	private String age;
	private boolean isChecked;

	public AgeDto(String age, boolean myCheckState) {
		this.age = age;
		isChecked = myCheckState;
	}

	public String getAge() {
		return age;
	}

	/**
	 * Sets the age label.
	 */
	public void setAge(String age) {
		this.age = age;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
