/*
 * Presents 38 bundled mask drawables in a horizontally scrolling RecyclerView. onCreateView
 * inflates the shared list layout and registers an item touch listener that reports clicks and
 * long clicks by position. It then installs a horizontal LinearLayoutManager and a
 * LuxandMaskAdapter fed with the IDs in agifyImages.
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
import com.zenrimex.ageface.adapter.LuxandMaskAdapter;
import com.zenrimex.ageface.util.RecyclerViewClickListener;
import com.zenrimex.ageface.util.RecyclerViewTouchListener;

import java.util.ArrayList;
import java.util.Arrays;

public class LuxandMaskFragment extends Fragment {
    RecyclerView agify_recycler;
    LuxandMaskAdapter luxand_adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Order here is the order in which the drawable resource IDs are passed to LuxandMaskAdapter,
     * and therefore the left-to-right order of the row.
     */
    ArrayList agifyImages = new ArrayList<Integer>(Arrays.asList(R.drawable.bat, R.drawable.beard_man, R.drawable.butterfly, R.drawable.carnival1,
            R.drawable.carnival3, R.drawable.cheshire_cat, R.drawable.chewbacca, R.drawable.cloud, R.drawable.corpse_bride, R.drawable.crow, R.drawable.deer1200
            , R.drawable.elf, R.drawable.gorgon, R.drawable.hannibal, R.drawable.indian_piercing, R.drawable.latino, R.drawable.leopard, R.drawable.matryoshka_doll,
            R.drawable.mermaid, R.drawable.mime, R.drawable.old_man, R.drawable.piercing, R.drawable.piercing1, R.drawable.pilot, R.drawable.popart, R.drawable.queen_card,
            R.drawable.santa, R.drawable.santa_white, R.drawable.scaryface, R.drawable.scheherazade, R.drawable.snake, R.drawable.snowqueen1, R.drawable.tattoo, R.drawable.terminator
            , R.drawable.viking, R.drawable.white_walker, R.drawable.wolf, R.drawable.zombie));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, which leaves adding the view to the fragment's container.
        View v = inflater.inflate(R.layout.luxand_agify_list, container, false);
        agify_recycler = v.findViewById(R.id.agify_recycler_view);
        // The touch listener is built from the activity, this same RecyclerView and a
        // RecyclerViewClickListener. Its onClick and onLongClick receive the touched item view and
        // its position.
        agify_recycler.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(), agify_recycler, new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Horizontal, non-reversed layout, so the first ID in agifyImages is placed at the start
        // edge.
        linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        agify_recycler.setLayoutManager(linearLayoutManager);
        // Same construction as the GIF and Agify fragments: the hosting activity plus the ID list.
        luxand_adapter = new LuxandMaskAdapter(getActivity(), agifyImages);
        agify_recycler.setAdapter(luxand_adapter);

        return v;
    }
}
