package com.cx.ongo.dto;

/**
 * One selectable discount option: its label and whether the user has checked it.
 */
public class DiscountDto {
	private String discount;
	private boolean isChecked;

	public DiscountDto(String discount, boolean myCheckState) {
		this.discount = discount;
		isChecked = myCheckState;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String price) {
		this.discount = price;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
