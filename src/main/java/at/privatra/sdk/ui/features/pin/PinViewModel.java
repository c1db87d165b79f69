/*
 * Base state for a PIN screen, built from RxRelay streams. PublishRelays carry one-off clicks and
 * the byte-array success result. BehaviorRelays hold the title, colour, button text and visibility
 * flags, and replay the latest value to each new subscriber. The constructor seeds every
 * BehaviorRelay with a default, so a view that binds late still receives a value. Subclasses
 * supply the number pad model and add their subscriptions to the shared CompositeDisposable, which
 * dispose tears down.
 */
package at.privatra.sdk.ui.features.pin;

import at.privatra.sdk.ui.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import com.jakewharton.rxrelay3.BehaviorRelay;
import com.jakewharton.rxrelay3.PublishRelay;

import kotlin.Unit;

public abstract class PinViewModel {

    public final boolean isTransparent() {
        return transparent;
    }

    /**
     * Fixed at construction; inside this class only its getter reads it.
     */
    public final boolean transparent;

    public final CompositeDisposable disposables;

    /**
     * Publish relays emit only to current subscribers, so a click fired before a view subscribes
     * is lost.
     */
    public final PublishRelay<Unit> buttonAction;
    public final PublishRelay<Unit> buttonShowPinInfoAction;


    /**
     * These hold resource ids for strings and colours, not resolved text, so the view has to
     * resolve them against its resources.
     */
    public final BehaviorRelay<Integer> title;
    public final BehaviorRelay<Integer> titleColor;
    public final BehaviorRelay<Integer> buttonText;

    public final CompositeDisposable getDisposables() {
        return disposables;
    }

    /**
     * Each subclass provides the number pad model; this base class never creates one.
     */
    public abstract NumberPadViewModel getNumberPadViewModel();

    public final PublishRelay<Unit> getButtonAction() {
        return buttonAction;
    }

    public final PublishRelay<Unit> getButtonShowPinInfoAction() {
        return buttonShowPinInfoAction;
    }

    public final PublishRelay<Unit> onSettingsButtonClicked;

    public final PublishRelay<Unit> getOnSettingsButtonClicked() {
        return onSettingsButtonClicked;
    }


    public final BehaviorRelay<Integer> getTitle() {
        return title;
    }

    public final BehaviorRelay<Integer> getTitleColor() {
        return titleColor;
    }

    public final BehaviorRelay<Integer> getButtonText() {
        return buttonText;
    }

    /**
     * Defaults are set in the constructor: the main button and the PIN info button are shown, and
     * the text button is hidden.
     */
    public final BehaviorRelay<Boolean> buttonVisibility;
    public final BehaviorRelay<Boolean> buttonTextButtonVisibility;
    public final BehaviorRelay<Boolean> buttonShowPinInfoVisibility;


    public final BehaviorRelay<Boolean> getButtonVisibility() {
        return buttonVisibility;
    }


    public final BehaviorRelay<Boolean> getButtonTextButtonVisibility() {
        return buttonTextButtonVisibility;
    }


    public final BehaviorRelay<Boolean> getButtonShowPinInfoVisibility() {
        return buttonShowPinInfoVisibility;
    }

    /**
     * Every final relay has to be assigned here, including success at the end, or the class does
     * not compile.
     */
    public PinViewModel(boolean transparent) {
        this.transparent = transparent;

        this.disposables = new CompositeDisposable();

        this.buttonAction = PublishRelay.create();
        this.buttonShowPinInfoAction = PublishRelay.create();
        this.onSettingsButtonClicked = PublishRelay.create();


        this.title = BehaviorRelay.createDefault(R.string.bcui_pinview_setupPin);
        this.titleColor = BehaviorRelay.createDefault(R.color.privatra_blue);
        this.buttonText = BehaviorRelay.createDefault(R.string.bcui_numberpad_digits4);

        this.buttonVisibility = BehaviorRelay.createDefault(Boolean.TRUE);
        this.buttonTextButtonVisibility = BehaviorRelay.createDefault(Boolean.FALSE);
        this.buttonShowPinInfoVisibility = BehaviorRelay.createDefault(Boolean.TRUE);
        this.success = PublishRelay.create();
    }

    public final PublishRelay<byte[]> getSuccess() {
        return success;
    }

    /**
     * Delivers a byte array payload, unlike the other action streams, which carry Unit.
     */
    public final PublishRelay<byte[]> success;

    /**
     * Disposes the disposables shared with subclasses through getDisposables.
     */
    public final void dispose() {
        // Once disposed, the CompositeDisposable disposes anything added later immediately, so
        // this view model cannot be rebound afterwards.
        disposables.dispose();
    }
}
