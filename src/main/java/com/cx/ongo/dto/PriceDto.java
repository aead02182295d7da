package com.cx.ongo.dto;

/**
 * One selectable filter option (price, age, colour or discount): its label and whether the user has checked it.
 */
public class PriceDto {
	private String price;
	private boolean isChecked;

	public PriceDto(String price, boolean myCheckState) {
		this.price = price;
		isChecked = myCheckState;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
