/*
 * Renders each recorded attack as one multi-line text block: the attack time as hours and minutes,
 * the medicines used with their puff counts, the possible triggers and the state after medication.
 * createView inflates a row holding a single TextView, and fillView builds the whole string in
 * that order and sets it there.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.auth.User;
import com.evrovik.dao.RecordAttack;
import com.evrovik.dao.RecordMedicine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordAttackAdapter extends BaseAdapter<RecordAttack, RecordAttackAdapter.ItemHolder> {

    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /**
     * Parses the stored full timestamp so that sdf above can reformat it, dropping the date and
     * the seconds, so 08:30:15 becomes 08:30.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private String iUserId = User.getUid();

    public RecordAttackAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = new ItemHolder();
        View view = mInflater.inflate(R.layout.frg_record_attack_item, null);
        holder.info = (TextView) view.findViewById(R.id.info);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void fillView(int position, RecordAttack item, ItemHolder holder) {
        String attacktime = "";
        // If the stored time does not match the full pattern, parsing fails, the time line stays
        // empty, and the rest of the text is still built.
        try {
            Date d = format.parse(item.getAttacktime());
            attacktime = sdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String inducements = item.getInducement();
        if (TextUtils.isEmpty(inducements)) {
            inducements = "";
        } else {
            // Triggers are stored joined by the !spec! marker; splitting and then concatenating
            // removes the marker, so A!spec!B shows as AB with no separator.
            String s[] = inducements.split("!spec!");
            inducements = "";
            for (String s1 : s) {
                inducements += s1;
            }
        }

        String states = item.getState();
        if(TextUtils.isEmpty(states)){
            states = "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(attacktime + "\n");
        List<RecordMedicine> medicine = item.getRecordMedicines();

        if (medicine.size()>0){
            stringBuffer.append("使用药物:");
            for (int i = 0;i<medicine.size();i++) {

                RecordMedicine record = medicine.get(i);

                stringBuffer.append(record.getMedicinename() + " " +record.getTime() + "喷；" + "\n");
            }
        }else {
            stringBuffer.append("未用药"+"\n");
        }

        // Each label and the closing mark appear only when their text is non-empty, so an attack
        // with no triggers and no state ends right after the medicine lines.
        stringBuffer.append((TextUtils.isEmpty(inducements) ? "" : "可能诱发的原因: ") + inducements + (TextUtils.isEmpty(inducements) ? "" : "；")+
                (TextUtils.isEmpty(states) ? "" : " 用药后:")+states );

        holder.info.setText(stringBuffer.toString());
    }

    class ItemHolder {
        TextView info;
    }
}
