/*
 * Lets the user type a hex color, previews it live on a background view, and on the post button
 * saves it with a leading "#" under "title_color" and paints the title view passed in through
 * setTitleView. initView must run first, since initEvent attaches listeners to et_color and
 * post_style and the preview writes to view_bg; initData creates the SharedUtils the click handler
 * saves through.
 */
package com.lanbetia.naner.fragment.info.content;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

public class StyleContant extends BaseFragment {
    private View mRootView;
    private EditText et_color;
    private View titleView;
    private SharedUtils sharedUtils;
    private View view_bg;
    private View post_style;
    @Override
    public View initView() {

        mRootView = View.inflate(mActivity, R.layout.contant_style_setting, null);
        et_color = (EditText) mRootView.findViewById(R.id.et_color);
        view_bg = mRootView.findViewById(R.id.view_bg);
        post_style = mRootView.findViewById(R.id.post_style);
        return mRootView;
    }

    @Override
    public void initData() {
        sharedUtils = new SharedUtils(mActivity);
        
    }

    @Override
    public void initEvent() {
        et_color.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the preview for empty text; this branch also runs right after illegal
                // input is wiped below.
                if (s.length()==0){
                    view_bg.setBackgroundColor(Color.TRANSPARENT);

                }else{
                    String colorString = s.toString();
                    boolean isContainIllegalValue=false;
                    // Every byte must be a hex digit; characters outside ASCII encode to bytes
                    // outside these ranges and count as illegal, and the loop stops at the first
                    // bad byte.
                    byte[] bytes = colorString.getBytes();
                    for (int i = 0; i < bytes.length; i++) {
                        if (bytes[i]>='0'&&bytes[i]<='9'||bytes[i]>='A'&&bytes[i]<='F'||bytes[i]>='a'&&bytes[i]<='f'){
                            isContainIllegalValue=false;
                        }else {
                            isContainIllegalValue=true;
                            break;
                        }
                    }
                    if (isContainIllegalValue){
                        // Clearing the field re-enters afterTextChanged with empty text, which
                        // resets the preview again.
                        et_color.setText("");
                        view_bg.setBackgroundColor(Color.TRANSPARENT);
                        return;
                    }
                    int length = s.length();
                    // Color.parseColor takes 6 digits (RRGGBB) or 8 (AARRGGBB): "FF0000" previews
                    // red, "80FF0000" the same red at about half alpha, while "FFF" leaves it
                    // transparent.
                    if (length!=6&&length!=8){
                        view_bg.setBackgroundColor(Color.TRANSPARENT);
                        return;
                    }
                    int color = Color.parseColor("#" + colorString.toString());
                    view_bg.setBackgroundColor(color);
                }

            }
        });
        post_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable text = et_color.getText();
                if (!TextUtils.isEmpty(text)&&!TextUtils.isEmpty(text.toString())){
                    String color = text.toString();
                    int length = color.length();
                  // Only the length is checked here; the value is saved as typed.
                  if (length!=6&&length!=8){
                      ToastUtils.showMsg(mActivity,"颜色值格式不正确!");
                  }else {
                      // The "#" is stored with the value so a reader can hand it straight to
                      // Color.parseColor.
                      sharedUtils.saveData("title_color","#"+color);
                      sharedUtils.commitData();
                      // Without a title view the color is only saved.
                      if (titleView!=null){
                          titleView.setBackgroundColor(Color.parseColor("#" + color));
                      }
                  }
                }else {
                    ToastUtils.showMsg(mActivity,"颜色值不能为空!");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }
}
