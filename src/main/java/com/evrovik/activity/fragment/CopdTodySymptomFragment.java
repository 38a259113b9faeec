/*
 * Presents a checklist of three fixed symptom labels plus a free-text "other" entry, pre-filled
 * from the slash-separated "SYMPTOM" argument and read back by getStrings in the same
 * slash-separated form. onViewCreated restores the check states and keeps the incoming text in
 * lastStr. It then wires each row to toggle its checkbox, and each checkbox to onCheckedChanged.
 * confirm compares the current getStrings result with lastStr to decide whether leaving needs a
 * confirmation dialog. Arguments must be set before the view is created, because onViewCreated
 * reads them without a null check.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.dao.AskAnswer;
import com.evrovik.mode.AskAnswerModel;
import com.evrovik.mode.ChangeViewModel;
import com.evrovik.util.DialogUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;

public class CopdTodySymptomFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
	private Context mContext;
	private CheckBox other_cb,breath_hard_cb,ketan_cb,cough_cb,risus_cb;
	private TextView other_tv,breath_hard_tv,ketan_tv,cough_tv,risus_tv;
	private EditText other_et;
	/**
	 * Holds the symptom text as received, or an empty string when none was passed; confirm treats
	 * any difference from this value as unsaved changes.
	 */
	private String lastStr;
	private RelativeLayout other_rl,breath_hard_rl,ketan_rl,cough_rl,risus_rl;
	private String [] symptom;
	private ArrayList<String> strings;
	private ArrayList<String> strSymptom = new ArrayList<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		strings = new ArrayList<String>();
		strSymptom.add("咳嗽");
		strSymptom.add("咳痰");
		strSymptom.add("呼吸困难");
	}

	@Override
    public void onAttach(Activity activity) {
        // onAttach runs before onCreate and the view callbacks, so mContext is set by the time
        // toasts or dialogs use it.
        mContext = activity;
        super.onAttach(activity);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_copd_todysympton, container, false);
        cough_cb=(CheckBox) view.findViewById(R.id.cough_cb);
        cough_tv=(TextView) view.findViewById(R.id.cough_tv);
        cough_rl=(RelativeLayout) view.findViewById(R.id.cough_rl);
        
        ketan_cb=(CheckBox) view.findViewById(R.id.ketan_cb);
        ketan_tv=(TextView) view.findViewById(R.id.ketan_tv);
        ketan_rl=(RelativeLayout) view.findViewById(R.id.ketan_rl);
        
        breath_hard_cb=(CheckBox) view.findViewById(R.id.breath_hard_cb);
        breath_hard_tv=(TextView) view.findViewById(R.id.breath_hard_tv);
        breath_hard_rl=(RelativeLayout) view.findViewById(R.id.breath_hard_rl);
        
        other_cb=(CheckBox) view.findViewById(R.id.other_cb);
        other_tv=(TextView) view.findViewById(R.id.other_tv);
        other_rl=(RelativeLayout) view.findViewById(R.id.other_rl);
        other_et = (EditText) view.findViewById(R.id.other_et);
        
        return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String str = getArguments().getString("SYMPTOM");
		if(!TextUtils.isEmpty(str)){
			lastStr = str;
			// Each token either matches one of the fixed labels or is taken as the "other" text;
			// e.g. "X" followed by a slash and the cough label checks the cough box and puts X
			// into other_et. When there are several unrecognised tokens, only the last one stays
			// in other_et.
			symptom =str.split("/");
			for(String str1:symptom){
				strings.add(str1);
				if(str1.equals("咳嗽")){
					cough_cb.setChecked(true);
				}else if(str1.equals("咳痰")){
					ketan_cb.setChecked(true);
				}else if(str1.equals("呼吸困难")){
					breath_hard_cb.setChecked(true);
				}else{
					other_et.setText(str1);
					other_cb.setChecked(true);
				}
			}
		}else{
			lastStr="";
		}
		
		// Tapping anywhere in a row flips its checkbox, which then fires onCheckedChanged just as
		// a direct tap on the box would.
		cough_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cough_cb.setChecked(!cough_cb.isChecked());
			}
		});
		
		ketan_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ketan_cb.setChecked(!ketan_cb.isChecked());
			}
		});
		
		breath_hard_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				breath_hard_cb.setChecked(!breath_hard_cb.isChecked());	
			}
		});
		
		other_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				other_cb.setChecked(!other_cb.isChecked());	
			}
		});
		// Listeners are attached only after the restored states above are set, so restoring never
		// triggers the empty-"other" check.
		cough_cb.setOnCheckedChangeListener(this);
		ketan_cb.setOnCheckedChangeListener(this);
		breath_hard_cb.setOnCheckedChangeListener(this);
		other_cb.setOnCheckedChangeListener(this);
		
	}
	
	/**
	 * Maps the changed box to its label, and rejects only a checked "other" box whose text is
	 * empty: it shows a prompt and unchecks the box. That uncheck re-enters this method with
	 * isChecked false, so it stops after one pass.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String str="";
		switch (buttonView.getId()) {
		case R.id.cough_cb:
			str="咳嗽";
			break;
		case R.id.ketan_cb:
			str="咳痰";
			break;
		case R.id.breath_hard_cb:
			str="呼吸困难";
			break;
		case R.id.other_cb:
			str=other_et.getText().toString();
			break;
		}
		// only the free-text "other" symptom can be empty
		if(isChecked&&TextUtils.isEmpty(str)){
			ToastUtil.showToast(mContext, "请填写其他症状");
			other_cb.setChecked(false);
		}
	}
	
	public void onEventMainThread(ChangeViewModel model) {
		
	}

	public void onEventMainThread(AskAnswerModel askAnswerModel) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void loadAskAnswers() {
	
	}

	private void deleteAskAnswer(final AskAnswer askAnswer, final int position) {
	
	}
	
	public void hideKeyBoard() {
		// peekDecorView returns null when the window has no decor view yet; in that case there is
		// no window token to hide the keyboard from.
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}
	
	/**
	 * Builds the result in a fixed order: the "other" text first, then cough, ketan and
	 * breath_hard, each followed by a slash. E.g. other "X" plus cough gives "X/" then the cough
	 * label and a slash, and the trailing slash is cut off. With nothing checked, the result is
	 * empty.
	 */
	public String getStrings(){
		String str="";
		if(other_cb.isChecked()){
			str+=other_et.getText().toString()+"/";
		}
		if(cough_cb.isChecked()){
			str+="咳嗽/";
		}
		if(ketan_cb.isChecked()){
			str+="咳痰/";
		}
		if(breath_hard_cb.isChecked()){
			str+="呼吸困难/";
		}
		if(!TextUtils.isEmpty(str)){
			str=str.substring(0,str.length()-1);
		}else{
			str="";
		}
		return str;
	}
	
	public void confirm(){
		// Compares exact strings, so an empty current selection matches when no symptom was passed
		// in; the activity is finished directly only when the two are equal.
		if(!getStrings().equals(lastStr)){
			DialogUtil.showConfirmDialog(mContext, "提示信息", "修改尚未保存，确定退出？",
					new DialogUtil.OnDialogEvent<Void>() {
						@Override
						public void onPositiveButtonClick(Void t) {
							getActivity().finish();
						}
					});
		}else{
			getActivity().finish();
		}
		
	}
}
