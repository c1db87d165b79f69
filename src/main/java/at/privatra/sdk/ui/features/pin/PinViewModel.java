package at.privatra.sdk.ui.features.pin;

import at.privatra.sdk.ui.R;

import bc.a_2;

import ja.b_2;
import ja.c;

import rc.n_2;

/**
 * Subclasses supply the number pad; this base fixes the initial title, colour and button state.
 */
public abstract class PinViewModel {

    public final boolean isTransparent() {
        return transparent;
    }

    /**
     * Set once in the constructor and never changed afterwards.
     */
    public final boolean transparent;

    public final a_2 disposables;

    public final c<n_2> buttonAction;
    public final c<n_2> buttonShowPinInfoAction;


    public final b_2<Integer> title;
    public final b_2<Integer> titleColor;
    public final b_2<Integer> buttonText;

    public final a_2 getDisposables$ui_release() {
        return disposables;
    }

    /**
     * Each subclass decides which number pad model backs its PIN view.
     */
    public abstract NumberPadViewModel getNumberPadViewModel();

    public final c<n_2> getButtonAction() {
        return buttonAction;
    }

    public final c<n_2> getButtonShowPinInfoAction() {
        return buttonShowPinInfoAction;
    }

    public final c<n_2> onSettingsButtonClicked;

    public final c<n_2> getOnSettingsButtonClicked() {
        return onSettingsButtonClicked;
    }


    public final b_2<Integer> getTitle() {
        return title;
    }

    public final b_2<Integer> getTitleColor() {
        return titleColor;
    }

    public final b_2<Integer> getButtonText() {
        return buttonText;
    }

    public final b_2<Boolean> buttonVisibility;
    public final b_2<Boolean> buttonTextButtonVisibility;
    public final b_2<Boolean> buttonShowPinInfoVisibility;


    public final b_2<Boolean> getButtonVisibility() {
        return buttonVisibility;
    }


    public final b_2<Boolean> getButtonTextButtonVisibility() {
        return buttonTextButtonVisibility;
    }


    public final b_2<Boolean> getButtonShowPinInfoVisibility() {
        return buttonShowPinInfoVisibility;
    }

    /**
     * Every field is final, so the starting state set here is the same for each new instance.
     */
    public PinViewModel(boolean transparent) {
        this.transparent = transparent;

        this.disposables = new a_2();

        this.buttonAction = new c<>();
        this.buttonShowPinInfoAction = new c<>();
        this.onSettingsButtonClicked = new c<>();


        // The initial title is the setup-PIN text, whatever the subclass does later.
        this.title = b_2.n(R.string.bcui_pinview_setupPin);
        this.titleColor = b_2.n(R.color.privatra_blue);
        this.buttonText = b_2.n(R.string.bcui_numberpad_digits4);

        // Initially the main button and the PIN info button are shown and the text button is
        // hidden.
        this.buttonVisibility = b_2.n(Boolean.TRUE);
        this.buttonTextButtonVisibility = b_2.n(Boolean.FALSE);
        this.buttonShowPinInfoVisibility = b_2.n(Boolean.TRUE);
        // Assigned last; the field is declared after its getter but is still set before the
        // constructor returns.
        this.success = new c<>();
    }

    public final c<byte[]> getSuccess() {
        return success;
    }

    /**
     * Delivers a byte array payload, unlike the other action streams, which carry n_2.
     */
    public final c<byte[]> success;

    /**
     * Disposes the disposables shared with subclasses through getDisposables$ui_release.
     */
    public final void dispose() {
        disposables.dispose();
    }
}
