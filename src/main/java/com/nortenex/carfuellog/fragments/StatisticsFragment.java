/*
 * Shows the log's totals from FuelEntryBO, labelled with Config's units and currency, and places a
 * banner and a native ad unless the ad-removal purchase is owned. onCreateView binds the views,
 * makes the toolbar MainActivity's action bar, opens the billing helper and starts the ads.
 * onResume writes the totals, and onDestroyView releases billing and unbinds. Each ad's container
 * is made visible by its load callback, and a tap on the ad is logged.
 */
package com.nortenex.carfuellog.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nortenex.carfuellog.MainActivity;
import com.nortenex.carfuellog.R;
import com.nortenex.carfuellog.ad.Ad;
import com.nortenex.carfuellog.ad.AdMobBanner;
import com.nortenex.carfuellog.ad.AdMobNative;
import com.nortenex.carfuellog.config.Config;
import com.nortenex.carfuellog.data.FuelEntryBO;
import com.nortenex.carfuellog.inapp.InAppBilling;
import com.nortenex.carfuellog.utils.FirebaseAnalyticsUtils;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Displays the totals of all fuel entries and, unless ad removal is owned, two ads.
 */
public class StatisticsFragment extends Fragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.totalDistance)
    TextView totalDistance;

    @BindView(R.id.totalVolume)
    TextView totalVolume;

    @BindView(R.id.totalCost)
    TextView totalCost;

    @BindView(R.id.totalConsumption)
    TextView totalConsumption;

    @BindView(R.id.totalDistanceCost)
    TextView totalDistanceCost;

    @BindView(R.id.adBanner)
    ViewGroup adBanner;

    @BindView(R.id.adNative)
    ViewGroup adNative;

    /**
     * Kept so onDestroyView can clear the bound fields.
     */
    private Unbinder unbinder;
    private InAppBilling inAppBilling;

    public static StatisticsFragment newInstance() {
        // The arguments stay empty; nothing here reads them.
        StatisticsFragment fragment = new StatisticsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_statistics, container, false);
        // Binding must come before the toolbar is installed, which casts the host to MainActivity.
        unbinder = ButterKnife.bind(this, rootView);
        ((MainActivity)getActivity()).setSupportActionBar(toolbar);

        // The purchase is read from the billing library's local cache, so no store is needed.
        inAppBilling = new InAppBilling(getActivity(), new BillingProcessor.IBillingHandler() {
            // Nothing reacts to billing events, so a purchase made while this view exists takes
            // effect only when the view is created again.
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {}
            @Override
            public void onPurchaseHistoryRestored() {}
            @Override
            public void onBillingError(int errorCode, Throwable error) {}
            @Override
            public void onBillingInitialized() {}
        });
        // Checked once for each created view.
        if (!inAppBilling.isAdRemovePurchased()) {
            showAd(new AdMobBanner(), adBanner);
            showAd(new AdMobNative(), adNative);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so fill-ups added or edited meanwhile are counted.
        FuelEntryBO feBO = FuelEntryBO.getInstance();
        // The distance total is printed as returned, with no decimal formatting, unlike the
        // others.
        totalDistance.setText(feBO.getTotalDistance() + " " + Config.getDistanceLabel());
        // Volume gets two decimals and no unit label.
        totalVolume.setText(Config.format2(feBO.getTotalVolume()));
        totalCost.setText(Config.format1(feBO.getTotalCost()) + " " + Config.getCurrencyLabel());
        totalConsumption.setText(Config.format1(feBO.getTotalConsumption()) + " " + Config.getConsumptionLabel());
        // Cost per distance is labelled as currency per 100 distance units.
        totalDistanceCost.setText(Config.format1(feBO.getTotalDistanceCost()) + " "
                + Config.getCurrencyLabel() + "/100" + Config.getDistanceLabel());
    }

    @Override
    public void onDestroyView() {
        // Releases the billing helper created for this view, then clears the bound fields.
        inAppBilling.release();
        unbinder.unbind();
        super.onDestroyView();
    }

    // The container stays hidden until its ad has loaded.
    private void showAd(Ad ad, final ViewGroup adContainer) {
        // The first callback runs when the ad loads, the second when it is opened.
        ad.initialize(getActivity(), adContainer, new Runnable() {
            @Override
            public void run() {
                adContainer.setVisibility(View.VISIBLE);
            }
        }, new Runnable() {
            @Override
            public void run() {
                FirebaseAnalyticsUtils.logAdClick();
            }
        });
    }
}
