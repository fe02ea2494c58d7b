/*
 * Rows of the member's bank cards (Bank/bankList): the bank, the kind of card and the last four
 * digits of its number. The list is the caller's, refilled in place.
 */
package com.milatec.shuangmuxi.ui.mine.expand;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.shuangmuxi.R;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BankCardAdapter extends BaseAdapter {

    private List<Map<String, String>> list;

    /**
     * No copy is made, so rows change only after the caller refills the list and notifies this
     * adapter.
     */
    public BankCardAdapter(List<Map<String, String>> list) {
        this.list = list;
    }

    /** The card number shown by its last four digits. */
    static String tail(String card_no) {
        // A missing number or one shorter than four characters shows nothing. For example,
        // "12345678" gives "尾号5678". WithDrawAty also uses this to show the chosen card.
        return card_no == null || card_no.length() < 4 ? "" : "尾号" + card_no.substring(card_no.length() - 4);
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(list);
    }

    @Override
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class Holder {
        @ViewInject(R.id.tvBankName)
        private TextView tvBankName;
        @ViewInject(R.id.tvCardType)
        private TextView tvCardType;
        @ViewInject(R.id.tvCardNo)
        private TextView tvCardNo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_bank_card, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row always carries the Holder that was set when the row was inflated
            // here.
            holder = (Holder) convertView.getTag();
        }
        Map<String, String> card = getItem(position);
        // Each row reads three keys of one card map: bank_name, card_type and card_no.
        holder.tvBankName.setText(card.get("bank_name"));
        holder.tvCardType.setText(card.get("card_type"));
        holder.tvCardNo.setText(tail(card.get("card_no")));
        return convertView;
    }
}
