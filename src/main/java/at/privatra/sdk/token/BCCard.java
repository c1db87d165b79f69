/*
 * Describes one card as shown to the user and lets it pass between Android components as a
 * Parcelable. Every field except menuPortalUrl is final. CREATOR and the Parcel constructor
 * rebuild a card field by field, in exactly the order writeToParcel writes it. getLuminance
 * derives a perceived brightness from backgroundColor, and isActive counts both ACTIVE and PREVIEW
 * as active.
 */
package at.privatra.sdk.token;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class BCCard implements Parcelable {

    public final String id;
    public final String reference;
    public final BCCardState state;
    public final String country;
    public final String name;
    public final String logoUrl;
    public final String backgroundColor;
    public final Boolean blueBuy;
    public final String displayName;
    public final String logoHeaderUrl;
    public final String onboardingPortalUrl;
    public String menuPortalUrl;
    public final Long timeStamp;
    public final String cardMetaData;
    public final String contractId;
    public final String barcodeColor;
    public final BCLimit limit;
    public final BCOverlay overlay;
    public final Boolean showPrivatraLogo;

    /**
     * Android needs this static CREATOR to rebuild cards from a Parcel; it only calls the Parcel
     * constructor.
     */
    public static final Creator<BCCard> CREATOR = new Creator<BCCard>() {
        @Override
        public BCCard createFromParcel(Parcel in) {
            return new BCCard(in);
        }

        @Override
        public BCCard[] newArray(int size) {
            return new BCCard[size];
        }
    };


    /**
     * The primitive blueBuy and timeStamp are boxed into the Boolean and Long fields, so those two
     * are never null for cards built here, while showPrivatraLogo may be null.
     */
    public BCCard(final String id, final String reference, BCCardState state, final String country, final String name,
                  final String logoUrl, final String backgroundColor, final boolean blueBuy, final String displayName,
                  final String logoHeaderUrl, final String onboardingPortalUrl, final long timeStamp,
                  final String menuPortalUrl, final String cardMetaData, final String contractId,
                  final BCLimit limit, final BCOverlay overlay, final String barcodeColor, final Boolean showPrivatraLogo) {
        super();
        this.id = id;
        this.reference = reference;
        this.state = state;
        this.country = country;
        this.name = name;
        this.logoUrl = logoUrl;
        this.backgroundColor = backgroundColor;
        this.blueBuy = blueBuy;
        this.displayName = displayName;
        this.logoHeaderUrl =logoHeaderUrl;
        this.onboardingPortalUrl = onboardingPortalUrl;
        this.timeStamp = timeStamp;
        this.menuPortalUrl = menuPortalUrl;
        this.cardMetaData = cardMetaData;
        this.contractId = contractId;
        this.limit = limit;
        this.overlay = overlay;
        this.barcodeColor = barcodeColor;
        this.showPrivatraLogo = showPrivatraLogo;
    }

    /**
     * Returns the weighted brightness of the background colour from 0 to 255, or 0 when no colour
     * is set. Color.parseColor packs the colour as ARGB, so shifts of 16, 8 and 0 pick out red,
     * green and blue. For "#00FF00" the result is 0.7152 × 255 = 182.376, truncated to 182, and
     * for "#FF0000" it is 54. Color.parseColor throws IllegalArgumentException on a string it
     * cannot parse.
     */
    public int getLuminance() {
        int luminance = 0;

        if (getBackgroundColor() != null) {
            int color = Color.parseColor(getBackgroundColor());
            int red = (color >> 16) & 0xFF;
            int green = (color >> 8) & 0xFF;
            int blue = (color >> 0) & 0xFF;

            luminance = (int) (0.2126f * red + 0.7152f * green + 0.0722f * blue);
        }

        return luminance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is a format shared with the Parcel constructor. Adding, removing or
        // reordering a field must be done the same way in both, or every later field reads the
        // wrong data.
        dest.writeString(id);
        dest.writeString(reference);
        // The state travels as its enum name and comes back through BCCardState.valueOf, so
        // renaming a constant breaks unparcelling of data written under the old name.
        dest.writeString(state.name());
        dest.writeString(country);
        dest.writeString(name);
        dest.writeString(logoUrl);
        dest.writeString(backgroundColor);
        // blueBuy is stored as one byte, 1 or 0, and read back as true when it is non-zero.
        dest.writeByte((byte) (blueBuy ? 1 : 0));
        dest.writeString(displayName);
        dest.writeString(logoHeaderUrl);
        dest.writeString(onboardingPortalUrl);
        dest.writeLong(timeStamp);
        dest.writeString(menuPortalUrl);
        dest.writeString(cardMetaData);
        dest.writeString(contractId);
        dest.writeParcelable(limit, flags);
        dest.writeParcelable(overlay, flags);
        dest.writeString(barcodeColor);
        // writeValue records the value together with its type, so a null showPrivatraLogo comes
        // back as null.
        dest.writeValue(showPrivatraLogo);
    }

    public BCCard(Parcel in) {
        id = in.readString();
        reference = in.readString();
        state = BCCardState.valueOf(in.readString());
        country = in.readString();
        name = in.readString();
        logoUrl = in.readString();
        backgroundColor = in.readString();
        blueBuy = in.readByte() != 0;
        displayName = in.readString();
        logoHeaderUrl = in.readString();
        onboardingPortalUrl = in.readString();
        timeStamp = in.readLong();
        menuPortalUrl = in.readString();
        cardMetaData = in.readString();
        contractId = in.readString();
        // Each nested Parcelable is read with its own class's loader so the parcel can create it.
        limit = in.readParcelable(BCLimit.class.getClassLoader());
        overlay = in.readParcelable(BCOverlay.class.getClassLoader());
        barcodeColor = in.readString();
        showPrivatraLogo = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBarcodeColor() {
        return barcodeColor;
    }

    public String getCardMetaData() {
        return cardMetaData;
    }

    public String getContractId() {
        return contractId;
    }

    public String getCountry() {
        return country;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }

    public BCLimit getLimit() {
        return limit;
    }

    public String getLogoHeaderUrl() {
        return logoHeaderUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getMenuPortalUrl() {
        return menuPortalUrl;
    }

    public String getName() {
        return name;
    }

    public String getOnboardingPortalUrl() {
        return onboardingPortalUrl;
    }

    public BCOverlay getOverlay() {
        return overlay;
    }

    public String getReference() {
        return reference;
    }

    public BCCardState getState() {
        return state;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public boolean isActive() {
        return (state == BCCardState.ACTIVE) || (state == BCCardState.PREVIEW);
    }

    public boolean isBlueBuy() {
        return blueBuy;
    }

    public Boolean isShowPrivatraLogo() {
        return showPrivatraLogo;
    }

    public void setMenuPortalUrl(String portalUrl) {
        menuPortalUrl = portalUrl;
    }
}
