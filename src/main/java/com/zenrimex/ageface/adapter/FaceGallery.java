/*
 * Shows the numbers 1 to CHOICES as text in a grid. A tap passes the 1-based number to select,
 * sets RESULT_OK and closes. Subclasses override only select to store the number in another
 * CameraUtils field, as MaskGallery does for masks.
 */
package com.zenrimex.ageface.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrimex.ageface.R;
import com.zenrimex.ageface.util.CameraUtils;

import java.util.ArrayList;

/**
 * A grid of numbered faces. A tap stores the number (from 1) and returns RESULT_OK.
 */
public class FaceGallery extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Sets how many cells the grid offers, numbered 1 to 12.
     */
    private static final int CHOICES = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);

        ArrayList<String> numbers = new ArrayList<>();
        for (int i = 1; i <= CHOICES; i++) {
            numbers.add("" + i);
        }
        GridView grid = findViewById(R.id.gallery_grid);
        grid.setAdapter(new ArrayAdapter<>(this, R.layout.gallery_item, numbers));
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions start at 0, so the first cell (position 0) stores 1, which matches its label.
        select(position + 1);
        // The result carries no data. The caller reads the chosen number from CameraUtils instead.
        setResult(RESULT_OK);
        finish();
    }

    protected void select(int number) {
        CameraUtils.face_number = number;
    }
}
