/*
 * Shows a screen with a menu button. When a result for request code MENU_RESULT arrives with
 * RESULT_OK, it reads a JSON string from the "value" extra and shows it in a toast. It then parses
 * that string with Gson into a list of SubMenu and logs the list.
 */
package com.telbero.android.merchantapp.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.gson.GsonClient;
import com.telbero.android.merchantapp.base.tools.LogUtils;
import com.telbero.android.merchantapp.model.SubMenu;

import java.util.ArrayList;

public class EmptyActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches; results for any other code are ignored.
     */
    private static final int MENU_RESULT = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        ((Button) findViewById(R.id.btn_menu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped without reading the intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MENU_RESULT:
                     if(data!=null){
                         // Assumes the returned intent carries extras; the "value" extra is the
                         // JSON text.
                         String value = data.getExtras().getString("value");
                         data.getExtras().getString("key");
                         Toast.makeText(this, value, Toast.LENGTH_LONG).show();
                         // The anonymous TypeToken subclass keeps the generic element type, so
                         // Gson builds SubMenu objects rather than generic maps.
                         ArrayList<SubMenu> subMenus  = GsonClient.getGson().fromJson(value, new TypeToken<ArrayList<SubMenu>>() {}.getType());
                         LogUtils.log("ceshi",subMenus.toString());

                     }

                    break;

            }
        }

    }


}
