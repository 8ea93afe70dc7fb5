/*
 * Screen for changing the signed-in user's password. A click reads the new password and refuses an
 * empty value with a toast. Otherwise it asks AGConnect auth to update the current user's
 * password. On success the screen closes; on failure it stays open and shows the error message.
 */
package net.velrinix.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

/**
 * 修改密码
 */
public class ChangePwdActivity extends AppCompatActivity {
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        TextView titleView = findViewById(R.id.navigation_title);
        titleView.setText("修改密码");
        etPassword = findViewById(R.id.et_password);
    }

    /**
     * The password is taken exactly as typed, without trimming, so spaces count. The update runs
     * asynchronously, so the screen finishes only inside the success listener.
     */
    public void onChangePwdClick(View view) {
        String password = etPassword.getText().toString();
        if (password.isEmpty()) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passes null as the verification code, together with the phone provider. The outcome
        // arrives only through the two listeners, not as a return value.
        AGConnectAuth.getInstance().getCurrentUser().updatePassword(password, null, AGConnectAuthCredential.Phone_Provider)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(ChangePwdActivity.this, "密码已修改", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ChangePwdActivity.this, "修改密码失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onBackClick(View view) {
        finish();
    }
}
