/*
 * Holds the details of one authorization failure. The constructor captures entitlement, reason,
 * pricing and MOP values, and the getters return them; there are no setters. toString builds a
 * one-line summary, and two flags decide how much detail it includes.
 */
package com.brirador.sahara.quotefeed.bloomberg.jni;

public final class AuthorizationFailureInfo {
    private int entitlementID;
    private int reasonCode;
    private int pricingSource;
    private int pricingClass;
    private boolean asidHasInsidePrice;
    private int asidMopLevel;
    private boolean userHasInsidePrice;
    private int userMopLevel;
    private boolean hasMop;
    private boolean hasPricingInfo;


    /**
     * Parameters come in a different order from the field declarations: hasPricingInfo is first
     * and hasMop sits in the middle. Several neighbouring parameters share the same int or boolean
     * type, so passing arguments in the wrong position still compiles but stores the wrong values.
     */
    public AuthorizationFailureInfo(boolean hasPricingInfo, int entitlementID, int reasonCode,
                                    int pricingSource, int pricingClass, boolean hasMop,
                                    boolean asidHasInsidePrice, int asidMopLevel,
                                    boolean userHasInsidePrice, int userMopLevel) {
        this.hasPricingInfo = hasPricingInfo;
        this.entitlementID = entitlementID;
        this.reasonCode = reasonCode;
        this.pricingSource = pricingSource;
        this.pricingClass = pricingClass;
        this.hasMop = hasMop;
        this.asidHasInsidePrice = asidHasInsidePrice;
        this.asidMopLevel = asidMopLevel;
        this.userHasInsidePrice = userHasInsidePrice;
        this.userMopLevel = userMopLevel;

    }

    public boolean isAsidHasInsidePrice() {
        return asidHasInsidePrice;
    }

    public int getAsidMopLevel() {
        return asidMopLevel;
    }

    public int getEntitlementID() {
        return entitlementID;
    }

    public boolean isHasMop() {
        return hasMop;
    }

    public boolean isHasPricingInfo() {
        return hasPricingInfo;
    }

    public int getPricingClass() {
        return pricingClass;
    }

    public int getPricingSource() {
        return pricingSource;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public boolean isUserHasInsidePrice() {
        return userHasInsidePrice;
    }

    public int getUserMopLevel() {
        return userMopLevel;
    }




    /**
     * If hasPricingInfo is false, only entitlement and reason are printed, even when hasMop is
     * true. For example, with hasPricingInfo, hasMop and asidHasInsidePrice true,
     * userHasInsidePrice false and userMopLevel 3, the text ends with ", MOP failure (asid has
     * inside price, userMopLevel=3)".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        if (this.hasPricingInfo) {
            sb.append("entitlement=").append(entitlementID);
            sb.append(", reason=").append(reasonCode);
            sb.append(", pricingSource=").append(pricingSource);
            sb.append(", pricingClass=").append(pricingClass);

            if (hasMop) {
                sb.append(", MOP failure (");
                // For each side, the text shows either the inside-price note or the numeric MOP
                // level, never both.
                if (asidHasInsidePrice)
                    sb.append("asid has inside price");
                else
                    sb.append("asidMopLevel=").append(asidMopLevel);
                if (userHasInsidePrice)
                    sb.append(", user has inside price");
                else
                    sb.append(", userMopLevel=").append(userMopLevel);
                sb.append(")");
            }
        }
        else {
            sb.append("entitlement=").append(entitlementID);
            sb.append(", reason=").append(reasonCode);
        }

        return sb.toString();
    }
}
