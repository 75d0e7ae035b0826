/*
 * Displays a fixed set of 35 bundled drawables in a horizontally scrolling list. The resource IDs
 * in agifyImages are handed to a LuxandGifAdapter. That adapter is set on the RecyclerView from
 * the shared luxand_agify_list layout after a horizontal LinearLayoutManager has been attached.
 */
package com.zenrimex.ageface.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrimex.ageface.R;
import com.zenrimex.ageface.adapter.LuxandGifAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class LuxandGifFragment extends Fragment {
    RecyclerView agify_recycler;
    LuxandGifAdapter luxand_adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Raw ArrayList holding Integer drawable resource IDs. List order is the order in which the
     * IDs are handed to the adapter, so reordering entries here reorders the row.
     */
    ArrayList agifyImages = new ArrayList<Integer>(Arrays.asList(R.drawable.barby_hug, R.drawable.barby_nod, R.drawable.biker_angry, R.drawable.biker_laugh,
            R.drawable.biker_love, R.drawable.blondy_love, R.drawable.brunette_cry, R.drawable.cowboy_angry, R.drawable.cowboy3,
            R.drawable.flamenco_angry, R.drawable.gangster_laugh, R.drawable.halloween_diablo, R.drawable.halloween_ring, R.drawable.halloween_vamp,
            R.drawable.halloween_whitch, R.drawable.halloween_wolf, R.drawable.halloween_zombie, R.drawable.icegirl_flirt, R.drawable.icegirl_gift,
            R.drawable.icegirl_hug, R.drawable.icegirl_merrychristmas, R.drawable.icegirl_party, R.drawable.iceman_fly, R.drawable.iceman_gift,
            R.drawable.iceman_merrychristmas, R.drawable.iceman_whew, R.drawable.pirat_face_palm, R.drawable.pirat_flirt, R.drawable.pirat_party,
            R.drawable.schoolgirl_kiss, R.drawable.schoolgirl_love, R.drawable.surfer_angry, R.drawable.surfer_cry, R.drawable.surfer_muscle,
            R.drawable.surfer_wink));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout and RecyclerView id as the Agify and Mask fragments, so the lookup
        // below depends on luxand_agify_list keeping agify_recycler_view.
        View v = inflater.inflate(R.layout.luxand_agify_list, container, false);
        agify_recycler = v.findViewById(R.id.agify_recycler_view);
        // getActivity() is non-null here because onCreateView runs while the fragment is attached.
        // The horizontal orientation makes the row scroll sideways.
        linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        agify_recycler.setLayoutManager(linearLayoutManager);
        // The adapter receives the hosting activity as its context together with the ID list.
        luxand_adapter = new LuxandGifAdapter(getActivity(), agifyImages);
        agify_recycler.setAdapter(luxand_adapter);

        return v;
    }
}
