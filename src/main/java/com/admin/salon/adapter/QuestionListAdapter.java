/*
 * Shows vendor questions in an ExpandableListView as groups whose children are that question's
 * answers. Group and child lookups index directly into the question list and each question's
 * answer list. Both view methods reuse the passed view when present and inflate a cell only when
 * it is null. Group rows swap a plus or minus icon depending on whether the group is expanded.
 */
package com.admin.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.admin.salon.R;
import com.admin.salon.bean.VendorAnsBean;
import com.admin.salon.bean.VendorQuesBean;

import java.util.List;

public class QuestionListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<VendorQuesBean> questionList;

    public QuestionListAdapter(Context context, List<VendorQuesBean> list) {
        if (context == null)
            return;
        mContext = context;
        questionList = list;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Positions must lie within getGroupCount and getChildrenCount for the group, or the list
        // lookup throws IndexOutOfBoundsException.
        return questionList.get(groupPosition).getAnswerList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and are unique only within one group; hasStableIds reports
        // false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final String answer = ((VendorAnsBean) getChild(groupPosition, childPosition)).getQuestionAnswer();
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout params declared on the cell's root are not
            // applied from the list.
            view = layoutInflater.inflate(R.layout.cell_child_questions_list, null);
        }
        TextView answerText = view.findViewById(R.id.lblChild);
        // An answer "Yes" is shown as "- Yes".
        answerText.setText("- " + answer);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return questionList.get(groupPosition).getAnswerList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questionList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return questionList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        final VendorQuesBean question = (VendorQuesBean) getGroup(groupPosition);
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.cell_group_questions_list, null);
        }
        TextView questionText = view.findViewById(R.id.lblGroup);
        ImageView btnPlusMinus = view.findViewById(R.id.btnPlusMinus);
        questionText.setText(question.getQuestionName());
        // isExpanded is supplied on each redraw, so the icon follows expand and collapse without
        // any stored state.
        if (isExpanded) {
            btnPlusMinus.setImageResource(R.drawable.ic_drawer_minus);
        } else {
            btnPlusMinus.setImageResource(R.drawable.ic_drawer_add);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
