/*
 * Shows a shop screen with one ad-removal button and three donation buttons, driven by an
 * InAppBilling helper that this activity creates and also receives callbacks for. The buttons
 * start disabled. Once billing reports it is initialized, they are enabled and labelled with the
 * store title and price. A click starts the matching purchase, and results come back through
 * onActivityResult and onProductPurchased. The helper is released when the activity is destroyed.
 */
package com.nortenex.carfuellog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortenex.carfuellog.inapp.InAppBilling;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

public class ShopActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    /**
     * Billing helper built in onCreate, with this activity as both context and callback handler;
     * it stays null until then, which onDestroy checks for.
     */
    InAppBilling bp;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.adRemoveBt)
    Button adRemoveBt;
    @BindView(R.id.donate1Bt)
    Button donate1Bt;
    @BindView(R.id.donate2Bt)
    Button donate2Bt;
    @BindView(R.id.donate3Bt)
    Button donate3Bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);


        // Initialize Butterknife
        ButterKnife.bind(this);

        // Set the Toolbar to act like an ActionBar
        setSupportActionBar(toolbar);
        // enable ActionBar back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bp = new InAppBilling(this, this);

        // Buttons stay disabled until onBillingInitialized can check ownership, so nothing can be
        // bought before billing is ready.
        adRemoveBt.setEnabled(false);
        donate1Bt.setEnabled(false);
        donate2Bt.setEnabled(false);
        donate3Bt.setEnabled(false);
    }

    @OnClick({R.id.adRemoveBt, R.id.donate1Bt, R.id.donate2Bt, R.id.donate3Bt})
    public void rmAddClick(Button bt) {
        if(bt.getId() == R.id.adRemoveBt){
            bp.purchaseAdRemove(this);
        }
        if(bt.getId() == R.id.donate1Bt){
            bp.purchaseDonate(this, 1);
        }
        if(bt.getId() == R.id.donate2Bt){
            bp.purchaseDonate(this, 2);
        }
        if(bt.getId() == R.id.donate3Bt){
            bp.purchaseDonate(this, 3);
        }
    }


    /**
     * Keeps the part of a store title before the first '(' with spaces trimmed, e.g. "Remove ads
     * (Fuel App)" becomes "Remove ads".
     */
    private String extractName(String name){
        int i = name.indexOf("(");
        String sub = name.substring(0,i);
        sub = sub.trim();
        return sub;
    }
    @Override
    public void onBillingInitialized() {
        // Each button stays enabled only for a product that is not yet owned.
        adRemoveBt.setEnabled(!bp.isAdRemovePurchased());
        donate1Bt.setEnabled(!bp.isDonatePurchased(1));
        donate2Bt.setEnabled(!bp.isDonatePurchased(2));
        donate3Bt.setEnabled(!bp.isDonatePurchased(3));
        SkuDetails adRemoveInfo = bp.getAdRemoveDetails();
        SkuDetails donate1Info = bp.getDonateDetails(1);
        SkuDetails donate2Info = bp.getDonateDetails(2);
        SkuDetails donate3Info = bp.getDonateDetails(3);
        // A label is replaced only when store details came back, giving e.g. "Remove ads - $1.99";
        // otherwise the layout text stays.
        if(adRemoveInfo != null) adRemoveBt.setText(extractName(adRemoveInfo.title) + " - " + adRemoveInfo.priceText);
        if(donate1Info != null) donate1Bt.setText(extractName(donate1Info.title) + " - " + donate1Info.priceText);
        if(donate2Info != null) donate2Bt.setText(extractName(donate2Info.title) + " - " + donate2Info.priceText);
        if(donate3Info != null) donate3Bt.setText(extractName(donate3Info.title) + " - " + donate3Info.priceText);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Product ids are matched literally, so "moto_donate_"+1 is "moto_donate_1". Donations are
        // handed to donateConsume and their buttons are left enabled, while ad removal just
        // disables its button.
        if(productId.equals("moto_ad_remove")) adRemoveBt.setEnabled(false);
        if(productId.equals("moto_donate_"+1)) bp.donateConsume(1);
        if(productId.equals("moto_donate_"+2)) bp.donateConsume(2);
        if(productId.equals("moto_donate_"+3)) bp.donateConsume(3);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // After a restore, only ad-removal ownership is rechecked; the donation buttons are not
        // touched here.
        adRemoveBt.setEnabled(!bp.isAdRemovePurchased());
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // 1: purchase cancelled by the user
        if(errorCode == 1) return;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper sees the result first, and only a result it does not handle goes to
        // the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Guarded because bp is only assigned partway through onCreate.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }
}
