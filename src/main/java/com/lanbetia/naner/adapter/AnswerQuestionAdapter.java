/*
 * Supplies a ListView with one row per question-and-answer record. A row view is inflated only
 * when no recycled one is given, and its three text views are cached in a holder stored as the
 * view's tag. Each row shows the record's date, a question text built from the question and its
 * content, and either the answer or a fixed waiting message when no answer exists yet.
 */
package com.lanbetia.naner.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.bean.AnswerQuestionBean;

import java.util.ArrayList;

public class AnswerQuestionAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to this list show up once the list is told
     * its data changed.
     */
    private ArrayList<AnswerQuestionBean> answerQuestions;

    public AnswerQuestionAdapter(Context context, ArrayList<AnswerQuestionBean> data) {
        mContext = context;
        answerQuestions = data;
    }

    @Override
    public int getCount() {

        return answerQuestions.size();
    }

    @Override
    public Object getItem(int position) {
        return answerQuestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is attached as the tag. Otherwise the holder from the earlier inflation is
        // reused, which avoids repeated findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.answer_question_item, null);
            holder = new ViewHolder();
            holder.dateTV = (TextView) convertView.findViewById(R.id.tv_date);
            holder.questionTV = (TextView) convertView.findViewById(R.id.tv_question);
            holder.answerTV = (TextView) convertView.findViewById(R.id.tv_answer);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AnswerQuestionBean answerQuestion = answerQuestions.get(position);
        holder.dateTV.setText(answerQuestion.getDate());
        // Joins the two texts with a newline only when both are non-empty. If only one is present,
        // it is shown alone; if both are empty, the content value is set as it is.
        if (TextUtils.isEmpty(answerQuestion.getQuestion())) {
            holder.questionTV.setText(answerQuestion.getContentStr());
        } else {
            if (TextUtils.isEmpty(answerQuestion.getContentStr())) {
                holder.questionTV.setText(answerQuestion.getQuestion());
            } else {
                holder.questionTV.setText(answerQuestion.getQuestion() + "\n" + answerQuestion.getContentStr());
            }
        }

        // Every branch sets the answer text. This matters because a recycled row would otherwise
        // keep the previous record's answer.
        if (!TextUtils.isEmpty(answerQuestion.getAnswer())) {
            holder.answerTV.setText(answerQuestion.getAnswer());
        } else {
            holder.answerTV.setText("系统已经收到您反馈的问题,不过还没有回答,请耐心等待");
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView dateTV;
        private TextView questionTV;
        private TextView answerTV;
    }
}
