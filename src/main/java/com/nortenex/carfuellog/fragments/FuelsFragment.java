/*
 * Lists fuel entries from FuelEntryBO in a RecyclerView and lets the user edit an entry by tapping
 * it, add one with the floating button, and delete one by swipe or by its delete button.
 * onCreateView binds the views and builds the adapter. onResume reloads the list and hands the
 * adapter to FuelEntryBO for syncing, and onPause cancels that. Both delete paths end in
 * deleteFuelEntry, which removes the entry from the store and offers an undo Snackbar. Undo
 * re-adds the entry at its old row; any other dismissal reloads the adapter from the store.
 */
package com.nortenex.carfuellog.fragments;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nortenex.carfuellog.AddFuelActivity;
import com.nortenex.carfuellog.MainActivity;
import com.nortenex.carfuellog.R;
import com.nortenex.carfuellog.config.Config;
import com.nortenex.carfuellog.data.FuelEntryBO;
import com.nortenex.carfuellog.data.model.FuelEntry;
import com.nortenex.carfuellog.utils.FirebaseAnalyticsUtils;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;

/**
 * Displays fuel entries
 * A simple {@link Fragment} subclass.
 * Use the {@link FuelsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FuelsFragment extends Fragment {

    /**
     * Filled in by the generated binding during onCreateView.
     */
    @BindView(R.id.fuelRecycleView)
    RecyclerView fuelRecycleView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private Unbinder unbinder;
    private FuelEntryBO feBO;

    /**
     * Built in setFuelRecycleView, so onResume relies on onCreateView having run first.
     */
    QuickAdapter mAdapter;

    public static FuelsFragment newInstance() {
        FuelsFragment fragment = new FuelsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fuels, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // feBO must be set before setFuelRecycleView, whose adapter constructor reads
        // feBO.getList().
        feBO = FuelEntryBO.getInstance();
        ((MainActivity)getActivity()).setSupportActionBar(toolbar);
        setFuelRecycleView(inflater);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so entries changed elsewhere, for example in AddFuelActivity,
        // appear.
        mAdapter.setNewData(feBO.getList());
        mAdapter.notifyDataSetChanged();
        // feBO receives the adapter to push synced changes into it until onPause cancels the
        // syncing.
        feBO.setFuelSyncing(mAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        feBO.cancelFuelSyncing();
    }

    @Override
    public void onDestroyView() {
        // Unbinding clears the bound view fields before the view is destroyed.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Draggable adapter that fills one row per FuelEntry, with units and currency labels taken
     * from Config.
     */
    public class QuickAdapter extends BaseItemDraggableAdapter<FuelEntry, BaseViewHolder> {
        public QuickAdapter(FuelEntryBO feBO){
            super(R.layout.recycler_fuel_view, feBO.getList());
        }

        @Override
        protected void convert(BaseViewHolder helper, FuelEntry model) {
            helper.setText(R.id.odometer, Config.format2(model.getOdometer()))
                    .setText(R.id.odometerLabel, Config.getDistanceLabel())
                    .setText(R.id.date, model.getFormatedDate())
                    .setText(R.id.note, model.getNote())
                    .setText(R.id.deltaConsumption, Config.format1(model.getConsumption()))
                    .setText(R.id.deltaConsumptionLabel, Config.getConsumptionLabel())
                    .setText(R.id.deltaCost, "+"+Config.format1(model.getCost()))
                    .setText(R.id.deltaCostLabel, Config.getCurrencyLabel())
                    .setText(R.id.deltaOdometer, "+"+model.getDistance())
                    .setText(R.id.deltaOdometerLabel, Config.getDistanceLabel());

            // Registering these child ids routes taps on the row and on its delete button to the
            // OnItemChildClickListener set in setFuelRecycleView.
            helper.addOnClickListener(R.id.fuelEntry);
            helper.addOnClickListener(R.id.delete);
        }

        public void reload(FuelEntryBO feBo) {
            setNewData(feBo.getList());
            notifyDataSetChanged();
        }
    }

    private void setFuelRecycleView(LayoutInflater inflater) {
        mAdapter = new QuickAdapter(feBO);
        // The callback lets the touch helper drive swipe gestures; swiping takes effect only after
        // enableSwipeItem below.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(fuelRecycleView);

        mAdapter.enableSwipeItem();
        mAdapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {}
            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {}

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                // The swiped row's position goes to deleteFuelEntry so that undo can put the entry
                // back in the same place.
                FuelEntry fuelEntry = mAdapter.getItem(pos);
                deleteFuelEntry(fuelEntry, pos);
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {}
        });

        fuelRecycleView.setAdapter(mAdapter);
        fuelRecycleView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Both cases work on the entry shown at the tapped row.
                final FuelEntry  fuelEntry = (FuelEntry) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.fuelEntry:
                        Intent intent = new Intent(getContext(), AddFuelActivity.class);
                        // AddFuelActivity receives the entry id under the key "id" so it can open
                        // that entry for editing.
                        intent.putExtra("id", fuelEntry.getId());
                        startActivity(intent);
                        break;

                    case R.id.delete:
                        final ImageButton deleteIB = (ImageButton) view;
                        // The button stays disabled until the delayed delete has run, so a second
                        // tap cannot queue another delete of the same row.
                        deleteIB.setEnabled(false);


                        //Delete the record after a short delay
                        Handler handler = new Handler();
                        Runnable delete = new Runnable() {
                            @Override
                            public void run() {
                                // The entry's position is taken now, as another delete within the
                                // 300 ms shifts the rows.
                                int pos = mAdapter.getData().indexOf(fuelEntry);
                                // The row leaves the adapter here, and deleteFuelEntry then
                                // removes the entry from the store.
                                mAdapter.remove(pos);
                                deleteFuelEntry(fuelEntry, pos);
                                deleteIB.setEnabled(true);
                            }
                        };

                        // The Handler is created on the UI thread, so the delete runs there after
                        // 300 ms.
                        handler.postDelayed(delete, 300);
                }
            }
        });

        // Shown by the adapter whenever the list has no entries.
        View emptylayout = inflater.inflate(R.layout.recycler_empty_view, (ViewGroup) fuelRecycleView.getParent(), false);
        mAdapter.setEmptyView(emptylayout);
    }

    @OnClick(R.id.fab)
    public void onFabClick() {
        startActivity(new Intent(getActivity(), AddFuelActivity.class));
    }

    /**
     * pos is kept only for undo, which inserts the entry back at that adapter position.
     */
    private void deleteFuelEntry(final FuelEntry fuelEntry, final int pos){
        feBO.delete(fuelEntry);
        FirebaseAnalyticsUtils.logDeleting();

        Snackbar undoSnackbar = Snackbar.make(getView(), R.string.fuel_deleted, Snackbar.LENGTH_LONG)
                .setAction(R.string.fuel_deleted_undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The deleted record is re-added as a new one, so the entry takes the id
                        // the store returns before it goes back into the adapter.
                        long id = feBO.add(fuelEntry);
                        fuelEntry.setId(id);
                        mAdapter.add(pos, fuelEntry);
                        FirebaseAnalyticsUtils.logUnDeleting();
                    }
                });
                undoSnackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        // Unless the Snackbar closed through its undo action, the list is reloaded
                        // from the store, e.g. after a timeout or a swipe-away, so the adapter
                        // matches the stored data.
                        if(event != Snackbar.Callback.DISMISS_EVENT_ACTION){
                            mAdapter.setNewData(feBO.getList());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
                undoSnackbar.show();
    }

}
