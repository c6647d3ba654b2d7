package com.galvenor.ads;

/**
 * The state of one placement: its network code, its type, the listener of its latest load and
 * four flags. available: a loaded ad is ready. loading: a load is under way. showed: the loaded ad
 * has been shown (so another may load). showing: the ad is on screen now.
 */
public class Advertising {
	private String code;
	private final AdTypes type;
	private IAdListener adListener;

	private boolean available = false;
	private boolean loading = false;
	private boolean showed = false;
	private boolean showing = false;

	public Advertising(String code, AdTypes type) {
		this.code = code;
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public AdTypes getType() {
		return type;
	}

	public IAdListener getAdListener() {
		return adListener;
	}

	public void setAdListener(IAdListener adListener) {
		this.adListener = adListener;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public boolean isShowed() {
		return showed;
	}

	public void setShowed(boolean showed) {
		this.showed = showed;
	}

	/**
	 * The ad is on screen: it is showing and counts as shown.
	 */
	public void show() {
		showing = true;
		showed = true;
	}

	/**
	 * The ad left the screen; it still counts as shown.
	 */
	public void hide() {
		showing = false;
	}

	public boolean isShowing() {
		return showing;
	}
}
