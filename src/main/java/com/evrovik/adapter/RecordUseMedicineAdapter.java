/*
 * Lists scheduled doses, each with a time, a highlighted medicine name and a button that records
 * the dose as taken. fillView sets the button from the item's state and wires it to
 * submitUseState. That method sends a RecordUseMedicineSubmitRequest and, on success, marks the
 * item taken and refreshes the list so the button becomes disabled. The response message is shown
 * as a toast whether the request succeeded or not.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveria.util.ColorPhrase;
import com.evrovik.R;
import com.evrovik.mode.RecordUseMedicine;
import com.evrovik.mode.RecordUseMedicineModel;
import com.evrovik.request.RecordUseMedicineSubmitRequest;
import com.evrovik.util.DialogUtil;

public class RecordUseMedicineAdapter extends BaseAdapter<RecordUseMedicine, RecordUseMedicineAdapter.ItemHolder> {

    private RecordUseMedicineSubmitRequest recordUseMedicineSubmitRequest;

    public RecordUseMedicineAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = new ItemHolder();
        View view = mInflater.inflate(R.layout.frg_record_use_medicine_item, null);
        holder.pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
        holder.fuyao_btn = (Button) view.findViewById(R.id.fuyao_btn);
        holder.content_tv = (TextView) view.findViewById(R.id.content_tv);
        holder.time_tv = (TextView) view.findViewById(R.id.time_tv);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void fillView(int position, final RecordUseMedicine item, ItemHolder holder) {
        // A state above 0 means taken, so the button reads 已服药 and is disabled; 0 or below keeps
        // it enabled.
        boolean f = isUseMedicine(item);
        holder.fuyao_btn.setText(f ? "已服药" : "未服药");
        if (f) {
            holder.fuyao_btn.setEnabled(false);
        } else {
            holder.fuyao_btn.setEnabled(true);
        }

        CharSequence content = format(item.medicineName);
        holder.content_tv.setText(content);
        holder.time_tv.setText(item.time);

        // The listener is set on every fill so that it captures the item currently bound to this
        // row.
        holder.fuyao_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUseState(item);
            }
        });
    }

    private CharSequence format(String content) {
        // Text between {} in the medicine name is drawn in orange and the rest in light black, so
        // Take {Name} twice highlights only Name.
        CharSequence charSequence = ColorPhrase.from(content).withSeparator("{}")
                .innerColor(mContext.getResources().getColor(R.color.common_orange))
                .outerColor(mContext.getResources().getColor(R.color.common_light_black_color))
                .format();
        return charSequence;
    }

    private boolean isUseMedicine(RecordUseMedicine item) {
        return item.state > 0;
    }

    private void submitUseState(final RecordUseMedicine item) {
        recordUseMedicineSubmitRequest = new RecordUseMedicineSubmitRequest(mContext, new RecordUseMedicineSubmitRequest.OnUseMedicineFinish() {
            @Override
            public void onFinish(RecordUseMedicineModel model) {
                // Only a successful response sets state to 1 and refreshes, which disables the
                // button; on failure the row stays as it was, but the message is still shown.
                if (model.isSuccess) {
                    item.state = 1;
                    notifyDataSetChanged();
                }
                DialogUtil.showToast(mContext, model.msg);
            }
        }, item.useMedicineState, item.useMedicineSet);
        recordUseMedicineSubmitRequest.execute();
    }

    class ItemHolder {
        ImageView pic_iv;
        Button fuyao_btn;
        TextView content_tv;
        TextView time_tv;
    }
}
