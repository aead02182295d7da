package com.cx.ongo.interfaces;

/**
 * Called back by the content tasks when their data is stored; each implementer gives the
 * arguments its own meaning.
 */
public interface ToggleCallBack {

    void toggleScreen();

    void toggleScreen(String a, String b);

    void toggleScreen(String a, String b, String c);

    void toggleSpinnerLayout(String s);

    void toggleRightSlideMenu(boolean b, String s);
}
