/*
 * Wraps the anjlab BillingProcessor with fixed Play product ids: one ad-removal product and a
 * family of donation products keyed by amount. Both constructors read the licence key from the
 * public_key string resource and pass the handler through. Each helper forwards a single product
 * id to the inherited purchase, ownership, listing-detail or consume call, so callers never build
 * ids themselves.
 */
package com.nortenex.carfuellog.inapp;

import android.app.Activity;
import android.content.Context;

import com.nortenex.carfuellog.R;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;

public class InAppBilling extends BillingProcessor {

    /**
     * Only a prefix: the donate helpers append the amount, so amount 5 becomes moto_donate_5 and
     * each amount is a separate product.
     */
    public static final String ID_DONATE = "moto_donate_";
    public static final String ID_AD_REMOVE = "moto_ad_remove";

    public InAppBilling(Context context, IBillingHandler handler) {
        super(context, context.getString(R.string.public_key), handler);
    }

    public InAppBilling(Context context, String merchantId, IBillingHandler handler) {
        super(context, context.getString(R.string.public_key), merchantId, handler);
    }

    //==============================================================================================
    // AD_REMOVE
    //==============================================================================================
    public boolean purchaseAdRemove(Activity activity) {
        return purchase(activity, ID_AD_REMOVE);
    }

    public boolean isAdRemovePurchased() {
        return isPurchased(ID_AD_REMOVE);
    }

    public SkuDetails getAdRemoveDetails(){
        return getPurchaseListingDetails(ID_AD_REMOVE);
    }

    public boolean adRemoveConsume() {
        return consumePurchase(ID_AD_REMOVE);
    }

    //==============================================================================================
    // DONATE
    //==============================================================================================
    public boolean purchaseDonate(Activity activity, int amount) {
        return purchase(activity, ID_DONATE + amount);
    }

    public boolean isDonatePurchased(int amount) {
        return isPurchased(ID_DONATE + amount);
    }

    public SkuDetails getDonateDetails(int amount){
        return getPurchaseListingDetails(ID_DONATE + amount);
    }

    /**
     * Consuming a donation product lets the same amount be bought again.
     */
    public boolean donateConsume(int amount) {
        return consumePurchase(ID_DONATE + amount);
    }


}
