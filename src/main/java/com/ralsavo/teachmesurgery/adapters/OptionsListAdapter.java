/*
 * Shows each answer option of a quiz as a row of text, sized in raw pixels by the user's font
 * preference, which it reads through GlobalFunctions.
 */
package com.ralsavo.teachmesurgery.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralsavo.teachmesurgery.R;
import com.ralsavo.teachmesurgery.utils.GlobalFunctions;

import java.util.List;

public class OptionsListAdapter extends ArrayAdapter<String> {

    private Context c;
    /**
     * Static, so all instances share it, and each constructor replaces it with an inflater from
     * its own context.
     */
    private static LayoutInflater inflater = null;
    private List<String> items;
    private GlobalFunctions globalFunctions;

    public OptionsListAdapter(Context context, int textViewResourceId, List<String> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        c = context;
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        globalFunctions = new GlobalFunctions();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi=convertView;
        // A recycled row is reused as it is; only a fresh row is inflated.
        if(convertView==null)
            vi = inflater.inflate(R.layout.item_post_quiz, null);

        TextView txtOption = (TextView) vi.findViewById(R.id.txtQuestionOption);
        String option = items.get(position);

        txtOption.setText(option);

        String fontSize = globalFunctions.getFontSize(getContext());

        // Pixel size is 47 by default, 49 for "large" and 51 for "larger"; any other preference
        // value keeps 47.
        float fontSizeValue = 47;

        if(fontSize.equals("large")){
            fontSizeValue = 49;
        }else if(fontSize.equals("larger")){
            fontSizeValue = 51;
        }

        txtOption.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeValue);

        return vi;
    }

}
