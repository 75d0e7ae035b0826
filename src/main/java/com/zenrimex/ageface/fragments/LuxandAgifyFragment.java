/*
 * Shows a horizontally scrolling row of eight bundled drawable images. onCreateView inflates the
 * shared list layout, sets a horizontal LinearLayoutManager on its RecyclerView and binds a
 * LuxandAgifyAdapter2 fed with the resource IDs in agifyImages.
 */
package com.zenrimex.ageface.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.zenrimex.ageface.R;
import com.zenrimex.ageface.adapter.LuxandAgifyAdapter2;
import com.zenrimex.ageface.util.DatabaseHelperS;

import java.util.ArrayList;
import java.util.Arrays;

public class LuxandAgifyFragment extends Fragment {
    RecyclerView agify_recycler;
    LuxandAgifyAdapter2 luxand_adapter;
    LinearLayoutManager linearLayoutManager;
    SliderLayout mDemoSlider;
    DatabaseHelperS db;
    String purchaseToken, purchaseTime, orderId, productId;
    /**
     * Drawable resource IDs in display order. The adapter receives this same list, so the first
     * entry is placed at the start edge of the row.
     */
    ArrayList agifyImages = new ArrayList<Integer>(Arrays.asList(R.drawable.lxnd_f1, R.drawable.lxnd_m1,
            R.drawable.lxnd_f2, R.drawable.lxnd_m2, R.drawable.lxnd_f3, R.drawable.lxnd_m3, R.drawable.lxnd_f4, R.drawable.lxnd_m4));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View v = inflater.inflate(R.layout.luxand_agify_list, container, false);
        agify_recycler = v.findViewById(R.id.agify_recycler_view);
        // reverseLayout is false, so items are laid out from the start edge.
        linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        agify_recycler.setLayoutManager(linearLayoutManager);
        luxand_adapter = new LuxandAgifyAdapter2(getActivity(), agifyImages);
        agify_recycler.setAdapter(luxand_adapter);

        return v;
    }

    int requests = 0;



}
