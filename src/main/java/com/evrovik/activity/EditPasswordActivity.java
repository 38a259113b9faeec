/*
 * Lets the user change their password. The submit button reads the three fields and validates them
 * with checkParam. It then replaces the old and new passwords with their md5 digests followed by a
 * stored salt, and sends both through a request built by EditPwdRequestProvider. The header's left
 * button hides the soft keyboard and closes the screen. initEvent attaches listeners to views that
 * initView looks up, so initView must run first.
 */
package com.evrovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrovik.R;
import com.evrovik.request.Request;
import com.evrovik.request.provider.EditPwdRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;

import java.util.HashMap;

public class EditPasswordActivity extends BaseActivity {
	
	
	private HeaderView headerView;
	private EditText old_pwd_et,new_pwd_et,new_pwd_confirm_et;
	private Button submit_btn;
	private Request editRequest;

	@Override
	protected int getActivityView() {
		return R.layout.activity_edit_password;
	}

	@Override
	protected void initView() {
		headerView=(HeaderView) findViewById(R.id.headerView);
		old_pwd_et=(EditText) findViewById(R.id.old_pwd_et);
		new_pwd_et=(EditText) findViewById(R.id.new_pwd_et);
		new_pwd_confirm_et=(EditText) findViewById(R.id.new_pwd_confirm_et);
		submit_btn=(Button) findViewById(R.id.submit_btn);

	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			
			@Override
			public void onLeftButtonClick(View v) {
				Util.hiddenSoftInput(EditPasswordActivity.this);
				EditPasswordActivity.this.finish();
				
			}
		});
		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitEdit();
				
			}
		});
	}

	/**
	 * 检查参数
	 */
	private boolean checkParam(String oldPwd,String newPwd,String confirmNewPwd){
		
		// The checks run top to bottom and stop at the first failure, so at most one toast
		// appears; complete becomes true only when every check passes. For example, old "abc", new
		// "12345" and confirm "12345" stops at the length check on the new password and returns
		// false.
		boolean complete = false;
		if(Util.UString.isEmptyOrNull(oldPwd)){
			DialogUtil.showToast(EditPasswordActivity.this, R.string.str_editpwd_oldpwd_null);
		}else if(Util.UString.isEmptyOrNull(newPwd)){
			DialogUtil.showToast(EditPasswordActivity.this, R.string.str_editpwd_newpwd_null);
		}else if(newPwd.length()<6){
			DialogUtil.showToast(EditPasswordActivity.this, R.string.str_toast_pwd_mixlength);
		}else if(Util.UString.isEmptyOrNull(confirmNewPwd)){
			DialogUtil.showToast(EditPasswordActivity.this, R.string.str_editpwd_confirmpwd_null);
		}else if(confirmNewPwd.length()<6){
			DialogUtil.showToast(EditPasswordActivity.this, R.string.str_editpwd_confirmpwd_null);
		}else if(!confirmNewPwd.equals(newPwd)){
			DialogUtil.showToast(EditPasswordActivity.this, R.string.str_editpwd_confirm_error);
		}else{
			complete=true;
		}
		return complete;
	
	}
	
	
	private void submitEdit(){
		String oldpwd = old_pwd_et.getText().toString();
		String newpwd = new_pwd_et.getText().toString();
		String pwdConfirm = new_pwd_confirm_et.getText().toString();
		// The salt is read before validation but used only after checkParam passes; "salt1" is the
		// preference key it is stored under.
		String salt1 = PUtil.getInstance(EditPasswordActivity.this).getString("salt1", "");
		if(checkParam(oldpwd, newpwd, pwdConfirm)){
			try {
				// The salt is appended after hashing, not hashed in, so each sent value is
				// md5(plain text) followed by the salt string. Old and new passwords both use the
				// same salt.
				oldpwd = Util.md5(oldpwd)+salt1;
				newpwd = Util.md5(newpwd)+salt1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The server receives the hashed values under the keys "newPassword" and
			// "oldPassword"; nothing else goes in the map.
			HashMap<String, Object> params=new HashMap<String, Object>();
			params.put("newPassword", newpwd);
			params.put("oldPassword", oldpwd);
			RequestProvider provider=new EditPwdRequestProvider(this);
			// The request is kept in a field, so each submit replaces the reference to the
			// previous one.
			editRequest=provider.getRequest(params);
			editRequest.execute();
		}
	
	}
	

}
