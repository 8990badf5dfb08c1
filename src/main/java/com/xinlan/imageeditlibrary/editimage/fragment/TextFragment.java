/*
 * Lets the user type text, choose its colour and place it on the photo being edited. The EditText
 * holds the shared state: picks from the colour row and from the "more" dialog both set its text
 * colour, and "Add" reads that colour back when it builds the overlay, so the last pick wins. The
 * callbacks use the field set in onCreateView, so they work only once the view exists.
 */
package com.xinlan.imageeditlibrary.editimage.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdenor.core.proto.R;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.editimage.adapter.ColorPanelAdapter;

/**
 * The text tool: a text field, the colour row (its last item offers more colours) and "Add", which
 * puts the text in its colour on the photo.
 */
public class TextFragment extends Fragment implements ColorPanelHost, ColorPanelAdapter.ColorPanelListener {
    /**
     * These are the colour row's items in order. Position 2 is Color.RED, which the editor test
     * taps to get red text.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, 0xFFFF9800,
            Color.YELLOW, Color.GREEN, Color.BLUE, 0xFF9C27B0};
    /** The colours of "more", named by R.array.editor_more_colors. */
    private static final int[] MORE_COLORS = {0xFFFF4081, 0xFF795548, Color.GRAY, Color.CYAN, 0xFF009688};

    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        input = view.findViewById(R.id.text_input);
        RecyclerView colors = view.findViewById(R.id.text_colors);
        colors.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        colors.setAdapter(new ColorPanelAdapter(this, COLORS, this));
        view.findViewById(R.id.text_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new TextView from the current input, so pressing Add twice
                // puts two separate overlays on the photo. Later edits to the field do not change
                // overlays already added.
                TextView text = new TextView(getActivity());
                text.setText(input.getText().toString());
                text.setTextColor(input.getCurrentTextColor());
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                EditImageActivity.instance.addOverlay(text, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        return view;
    }

    @Override
    public void onColorSelected(int pos, int color) {
        // The colour is passed in directly, so the position is not needed.
        input.setTextColor(color);
    }

    @Override
    public void onMoreClicked(int pos) {
        new AlertDialog.Builder(getActivity())
                .setItems(R.array.editor_more_colors, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog's item index selects from MORE_COLORS, so the entries of
                        // R.array.editor_more_colors must follow this array's order. For example,
                        // item 1 gives 0xFF795548.
                        input.setTextColor(MORE_COLORS[which]);
                    }
                })
                .show();
    }
}
