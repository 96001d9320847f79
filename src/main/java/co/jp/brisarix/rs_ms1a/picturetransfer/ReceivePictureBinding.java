/*
 * Inflates or wraps the receive tab's layout and looks up each of its views once, keeping them in
 * final fields. inflate creates the view and can attach it to a parent, while bind only wraps an
 * existing receive_picture view. Callers then reach views through the fields instead of searching
 * the hierarchy again.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.jp.brisarix.rs_ms1a.R;

/**
 * View holder of layout receive_picture (the receive tab), one field per view the tab uses.
 */
public final class ReceivePictureBinding {
    public final LinearLayout root;
    public final ImageView receiveImage;
    public final TextView txtTitleOtherStation;
    public final TextView textOtherStation;
    public final TextView txtTitleIndex;
    public final TextView textIndex;
    public final TextView txtTitleResolution;
    public final TextView textResolution;
    public final TextView txtTitleDate;
    public final TextView textDate;
    public final TextView txtTitleMessage;
    public final TextView textMessage;
    /**
     * Typed as TextView, so only TextView members are reachable through this field.
     */
    public final TextView btnMessage;
    public final Button btnSave;
    public final TextView textTitleX0;
    public final TextView textTitleX1;
    public final TextView textTitleX2;
    public final TextView textTitleX3;
    public final TextView textTitleY0;
    public final TextView textTitleY1;
    public final TextView textTitleY2;

    /**
     * Private, so instances come only from inflate or bind.
     */
    private ReceivePictureBinding(LinearLayout root) {
        this.root = root;
        // requireViewById throws IllegalArgumentException for a missing id, so a layout without
        // any of these views fails here, at construction.
        receiveImage = root.requireViewById(R.id.receive_image);
        txtTitleOtherStation = root.requireViewById(R.id.txt_title_other_station);
        textOtherStation = root.requireViewById(R.id.text_other_station);
        txtTitleIndex = root.requireViewById(R.id.txt_title_index);
        textIndex = root.requireViewById(R.id.text_index);
        txtTitleResolution = root.requireViewById(R.id.txt_title_resolution);
        textResolution = root.requireViewById(R.id.text_resolution);
        txtTitleDate = root.requireViewById(R.id.txt_title_date);
        textDate = root.requireViewById(R.id.text_date);
        txtTitleMessage = root.requireViewById(R.id.txt_title_message);
        textMessage = root.requireViewById(R.id.text_message);
        btnMessage = root.requireViewById(R.id.btn_message);
        btnSave = root.requireViewById(R.id.btn_save);
        textTitleX0 = root.requireViewById(R.id.text_title_x0);
        textTitleX1 = root.requireViewById(R.id.text_title_x1);
        textTitleX2 = root.requireViewById(R.id.text_title_x2);
        textTitleX3 = root.requireViewById(R.id.text_title_x3);
        textTitleY0 = root.requireViewById(R.id.text_title_y0);
        textTitleY1 = root.requireViewById(R.id.text_title_y1);
        textTitleY2 = root.requireViewById(R.id.text_title_y2);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ReceivePictureBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false so the call returns the new view rather than the
        // parent; attaching is done by hand below.
        View root = inflater.inflate(R.layout.receive_picture, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must not be null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ReceivePictureBinding bind(View root) {
        // The cast requires a LinearLayout root; any other root type throws ClassCastException.
        return new ReceivePictureBinding((LinearLayout) root);
    }
}
