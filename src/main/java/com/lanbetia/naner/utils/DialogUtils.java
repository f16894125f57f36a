/*
 * Builds and shows the app's custom dialogs from inflated layouts and reports the user's choice
 * back through two listener interfaces. IDialog receives an integer operation code from the tip
 * dialogs, and IDialogText receives the entered text from the naming dialogs. A tap made while no
 * listener is set only closes the dialog or does nothing. The field dialog holds the dialog most
 * recently created by the tip or edit-name methods, so dismissDialog can close it.
 * showListViewDialog and showDeviceNameDialog create local dialogs that dismissDialog never
 * reaches.
 */
package com.lanbetia.naner.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.adapter.DialogAdapter;
import com.lanbetia.naner.view.DropEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹框布局显示
 */

public class DialogUtils {
    /**
     * Room-name field of the device-name dialog; the OK button's listener reads it when tapped.
     */
    private DropEditText et_room;
    private String[] weeks =new String[]{"每周日","每周一","每周二","每周三","每周四","每周五","每周六"};
    private IDialog iDialog;
    /**
     * Replaced by each call to showSmartDialog or showEditDeviceNameDialog, so dismissDialog only
     * closes the latest of those.
     */
    private AlertDialog dialog;
    Context context;
    public DialogUtils(Context context){
        this.context =context;
    }

    public void setIDialog(IDialog iDialog){
        this.iDialog =iDialog;
    }
    private IDialogText iIDialogText;

    public void setIDialogText(IDialogText iDialogText){
        this.iIDialogText = iDialogText;
    }

    /**
     * Two-button tip dialog. An operation code of -1 is replaced by a default: 1 for the left
     * button and 2 for the right. Only the left button dismisses the dialog; the right one leaves
     * it open for the listener or dismissDialog to handle.
     */
    public void showSmartDialog(String title_text ,String tip_text ,String btn_left,String btn_right ,
                                final int ope_left ,final int ope_right ){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view =View.inflate(context,R.layout.dialog_tip,null);
        TextView tv_title =(TextView)view.findViewById(R.id.tv_title);
        View title_view =(View)view.findViewById(R.id.title_view);
        TextView tv_tip=(TextView)view.findViewById(R.id.tv_tip);
        TextView tv_exit =(TextView)view.findViewById(R.id.tv_exit);
        TextView tv_connection = (TextView)view.findViewById(R.id.tv_connection);
        setDialogTitleText(tv_title,title_view,title_text);
        setDialogText(tv_tip,tip_text);
        setDialogText(tv_exit,btn_left);
        setDialogText(tv_connection,btn_right);
        builder.setView(view);
        dialog =builder.create();
        // Touching outside does not close it, so the user has to pick a button.
        dialog.setCanceledOnTouchOutside (false);
        tv_exit.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                dialog.dismiss ();
                if(iDialog !=null){
                    // Example: ope_left of -1 reports 1, and ope_left of 5 reports 5. The dialog
                    // is dismissed before the listener runs.
                    iDialog.operation (ope_left==-1?1: ope_left );
                }
            }
        });
        tv_connection.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // Unlike the left button this does not dismiss, so the dialog stays up until the
                // caller closes it.
                if(iDialog !=null){
                    iDialog.operation (ope_right==-1?2: ope_right);
                }
            }
        });
        if(!dialog.isShowing ()){
            dialog.show ();
        }
    }
    /**
     * Single-button variant using the dialog_tip_1 layout; -1 again maps to operation code 1, and
     * the button closes the dialog.
     */
    public void showSmartDialog(String title_text ,String tip_text ,String btn_text, final int ope_left ){
        AlertDialog.Builder builder =new AlertDialog.Builder (context);
        View view =View.inflate(context,R.layout.dialog_tip_1,null);
        TextView tv_title =(TextView)view.findViewById(R.id.tv_title);
        View title_view =(View)view.findViewById(R.id.title_view);
        TextView tv_tip=(TextView)view.findViewById(R.id.tv_tip);
        TextView tv_exit =(TextView)view.findViewById(R.id.tv_exit);
        setDialogTitleText(tv_title,title_view,title_text);
        setDialogText(tv_tip,tip_text);
        setDialogText(tv_exit,btn_text);
        builder.setView (view);
        dialog =builder.create ();
        dialog.setCanceledOnTouchOutside (false);
        tv_exit.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                dialog.dismiss ();
                if(iDialog!=null){
                    iDialog.operation (ope_left==-1?1: ope_left );
                }
            }
        });
        if(!dialog.isShowing ()){
            dialog.show ();
        }

    }

    public void dismissDialog(){
        if(dialog!=null&& dialog.isShowing ()){
            dialog.dismiss ();
        }
    }

    /**
     * An empty or null title hides both the title and its divider line, so the dialog has no blank
     * header.
     */
    private void setDialogTitleText(TextView tv ,View line,String str){
        if(!TextUtils.isEmpty(str)){
            tv.setText(str);
        }else{
            line.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
        }
    }
    /**
     * Empty or null text keeps whatever text the layout defines, so callers can pass null to get
     * the default button labels.
     */
    private void setDialogText(TextView tv ,String str){
        if(!TextUtils.isEmpty(str)){
            tv.setText(str);
        }
    }

    /**
     * Lists the strings in a dialog that closes on an outside touch. It uses a local dialog that
     * shadows the field, so dismissDialog cannot close it.
     */
    public void showListViewDialog(List<String> data){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_list_view, null);
        ListView listView =(ListView)view.findViewById(R.id.listView);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);//设置屏幕外点击，对话框消失；
        DialogAdapter adapter =new DialogAdapter(context);
        adapter.setData(data);
        listView.setAdapter(adapter);
        Window window = dialog.getWindow();
        // Colour 0 is fully transparent, so the layout's own background shows instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(0 ));
        dialog.show();
    }

    /**
     * Room-name editor with six preset names offered as dropdown suggestions. OK only reports the
     * text and never closes the dialog, so the returned Dialog is how the caller dismisses it. An
     * empty name shows a toast instead of calling the listener.
     */
    public Dialog showDeviceNameDialog(String old_name){
        DisplayMetrics screentUtils =ScreenUtil.getScreentUtils (context);
        final Dialog dialog =new Dialog(context);
        final View view =View.inflate(context,R.layout.dialog_voice_box_setting_name,null);
        et_room =(DropEditText)view.findViewById(R.id.et_roomName);
        Button bt_ok =(Button)view.findViewById(R.id.btn_ok);
        // Rebuilt on every call; the adapter below reads this field whenever it is asked for rows.
        list =new ArrayList<String>();
        list.add("主卧");
        list.add("次卧");
        list.add("书房");
        list.add("客厅");
        list.add("餐厅");
        list.add("会客室");
        if(TextUtils.isEmpty(old_name)){
            // An empty or null old_name leaves the field blank.
            et_room.setText (null);
        }else {
            et_room.setText(old_name);
        }


        et_room.setImageDropVisible(View.GONE);
        et_room.setAdapter (new BaseAdapter () {

            @Override
            public int getCount () {
                return list.size();
            }

            @Override
            public Object getItem (int position) {
                return list.get(position);
            }

            @Override
            public long getItemId (int position) {
                return position;
            }

            @Override
            public View getView (int position, View convertView, ViewGroup parent) {
                // Inflates a fresh row each time without reusing convertView. Each label is a
                // third of the screen width, for example 360 px on a 1080 px wide screen.
                View view =View.inflate(context,R.layout.item_selector_name,null);
                TextView tv_brand_name =(TextView) view.findViewById (R.id.tv_brand_name);
                tv_brand_name.setText(list.get(position));
                RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) tv_brand_name.getLayoutParams();
                layoutParams.width = ScreenUtil.getScreentUtils(context).widthPixels/3;
                tv_brand_name.setLayoutParams(layoutParams);
                return view;
            }
        });
        bt_ok.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                String str =et_room.getText ().toString ();
                if(TextUtils.isEmpty(str)){
                    ToastUtils.showMsg(context,"房间号不能为空!");
                }else {
                    if(iIDialogText!=null){
                        iIDialogText.result (str);
                    }
                }
            }
        });

        Window window = dialog.getWindow ();
        // requestFeature has to run before setContentView, or the platform throws; it removes the
        // title bar.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Sizes the window to two thirds of the screen width and one third of its height, e.g. 720
        // by 640 px on a 1080 by 1920 screen, and sets alpha 0.8 so the whole window is slightly
        // see-through.
        WindowManager.LayoutParams lp =window.getAttributes ();
        // 设置宽度
        lp.width = screentUtils.widthPixels *2/3;
        // 设置高度
        lp.height=screentUtils.heightPixels/3;
        lp.alpha = 0.8f; // 透明度
        window.setAttributes(lp);

        dialog.setCanceledOnTouchOutside(false);//这是声讯点击到弹框的以外的区域 弹框是否消失；
        dialog.show();
        return dialog;
    }
    private List<String> list;

    /**
     * Name editor whose icon is hidden when id_type is 0; any other value is used as a drawable
     * resource id. An edit_name that is empty or the literal text "null" leaves only the hint
     * showing. Cancel closes the dialog, while OK passes the text, possibly empty, to IDialogText
     * without closing it.
     */
    public AlertDialog showEditDeviceNameDialog(int id_type,String name_room,String et_tip,String edit_name){
        AlertDialog.Builder builder =new AlertDialog.Builder (context);
        View dialogView =View.inflate (context, R.layout.dialog_add_room,null);
        ImageView imageView =(ImageView)dialogView.findViewById (R.id.iv_room);
        final EditText nameEdit =(EditText)dialogView.findViewById (R.id.ed_room_name);
        TextView cancelText =(TextView)dialogView.findViewById (R.id.tv_cancel);
        TextView ensureText =(TextView)dialogView.findViewById (R.id.tv_ensure);
        if(id_type==0){
            imageView.setVisibility (View.INVISIBLE);
        }else {
            imageView.setImageResource (id_type);
        }
        nameEdit.setHint (et_tip);
        if(TextUtils.isEmpty(edit_name)||edit_name.equals ("null")){
            //不做处理；
        }else {
            nameEdit.setText (edit_name);
        }
        // Rejects a whole inserted chunk if any of its characters fails CheckUtils.isChinese.
        // Returning "" drops the chunk and returning null accepts it unchanged, so pasting "ab中"
        // inserts nothing.
        InputFilter filter =new InputFilter () {
            @Override
            public CharSequence filter (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int i =start;
                while (i<end){
                    if(!CheckUtils.isChinese (source.charAt (i))){
                        return "";
                    }
                    i++;
                }
                return null;
            }
        };
        // Filters run in array order: the character check applies first, then the length filter
        // caps the text at 5 characters.
        nameEdit.setFilters (new InputFilter[]{filter,new InputFilter.LengthFilter (5)});
        builder.setView (dialogView);
        dialog =builder.create ();
        //设置弹出对话框外部是否可以被触及
        dialog.setCanceledOnTouchOutside (false);
        dialog.show ();
        cancelText.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // Reads the dialog field when tapped, so it closes whichever dialog this object
                // created last.
                if(dialog!=null&& dialog.isShowing ()){
                    dialog.dismiss ();
                }
            }
        });

        ensureText.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                if(iIDialogText!=null){
                    iIDialogText.result (nameEdit.getText ().toString ());
                }
            }
        });
        return dialog;
    }
    /**
     * Implemented by callers of showSmartDialog; receives the operation code of the tapped button.
     */
    public interface IDialog{
        void operation(int operationCode);
    }
    /**
     * Receives the text entered in either naming dialog.
     */
    public interface IDialogText {
        void result(String result );
    }
}
