package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import java.util.List;

/**
 * Mobile top-up: connects to the top-up server and shows the account's information, then offers
 * the services with their amounts, a recipient query and the top-up form (number, operator,
 * amount).
 */
public class MobileTopUpActivity extends Activity implements AdapterView.OnItemSelectedListener {
    TopUpConnection connection;
    final Handler handler = new Handler();
    Spinner serviceSpinner;
    Spinner operatorSpinner;
    Spinner amountSpinner;
    EditText numberField;
    /** The operator and recipient of the last query. */
    int selectedOperator;
    String recipient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mtu_main);
        serviceSpinner = (Spinner) findViewById(R.id.service_spinner);
        operatorSpinner = (Spinner) findViewById(R.id.operator_spinner);
        amountSpinner = (Spinner) findViewById(R.id.amount_spinner);
        numberField = (EditText) findViewById(R.id.number_field);
        serviceSpinner.setOnItemSelectedListener(new TopUpAmountActivity(this));
        operatorSpinner.setOnItemSelectedListener(this);
        findViewById(R.id.query_button).setOnClickListener(new TopUpPage(this));
        findViewById(R.id.topup_button).setOnClickListener(new TopUpFormActivity(this));
        AppState.load(this);
        connection = new TopUpConnection(this, handler);
        new MobileTopUpTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        connection.close();
        AppState.progressDialog.dismiss();
        super.onDestroy();
    }

    private void fill(Spinner spinner, List items) {
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /** Fills the form with the services and operators that the account information brought. */
    final void showAccount() {
        fill(serviceSpinner, connection.serviceData.services);
        fill(operatorSpinner, connection.operatorData.operators);
    }

    /** The chosen operator's amounts. */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fill(amountSpinner, connection.operatorData.amounts.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
