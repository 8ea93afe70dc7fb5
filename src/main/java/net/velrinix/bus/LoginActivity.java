/*
 * Phone-and-password sign-in screen. A click reads both fields and refuses empty input with a
 * toast. Otherwise it signs in through AGConnect auth with the fixed country code 86. The screen
 * finishes on success; on failure it shows the error text and stays open so the user can retry.
 */
package net.velrinix.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.PhoneAuthProvider;
import com.huawei.agconnect.auth.SignInResult;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

/**
 * 手机号密码登录
 */
public class LoginActivity extends AppCompatActivity {
    private EditText etPhone;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        TextView titleView = findViewById(R.id.navigation_title);
        titleView.setText("登录");
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
    }

    /**
     * Only the phone is trimmed, so a password made of spaces passes the empty check and is sent
     * as it is. isFinishing() turns true only after the sign-in task succeeds, because finish is
     * called from the listener.
     */
    public void onLoginClick(View view) {
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (phone.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The country code is fixed, so a number typed as 13800000040 signs in the user whose
        // phone reads +86-13800000040.
        AGConnectAuth.getInstance().signIn(PhoneAuthProvider.credentialWithPassword("86", phone, password))
                .addOnSuccessListener(new OnSuccessListener<SignInResult>() {
                    @Override
                    public void onSuccess(SignInResult signInResult) {
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(LoginActivity.this, "登录失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onBackClick(View view) {
        finish();
    }
}
