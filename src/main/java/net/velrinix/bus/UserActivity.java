/*
 * Shows the signed-in user's phone number and nickname, and handles renaming, signing out, and
 * opening the password-change and account-deletion screens. A rename runs as a chain:
 * onModifyNickNameClick checks the length and locks the field, updateNickName writes the display
 * name to the AGConnectAuth profile, and on success updateUser re-reads the user, sends uid,
 * nickname and phone to the backend through ApiService, then closes the screen.
 */
package net.velrinix.bus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.ProfileRequest;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

import net.velrinix.bus.api.ApiService;
import net.velrinix.bus.model.BaseResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户主页
 */

public class UserActivity extends AppCompatActivity {

    private TextView txPhoneNumber;
    private EditText etNickName;
    private Button btnEditName;
    /**
     * Current AGConnectAuth user; stays null when nobody is signed in, and then onCreate leaves
     * both fields unfilled.
     */
    private AGConnectUser userInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user);


        TextView titleView = findViewById(R.id.navigation_title);
        titleView.setText("用户设置");
        txPhoneNumber = findViewById(R.id.tv_phoneNumber);
        etNickName = findViewById(R.id.et_nickName);
        btnEditName = findViewById(R.id.btn_modify_nickname);
        if (AGConnectAuth.getInstance() != null) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        if (userInfo != null) {
            String phone = userInfo.getPhone();
            // The first four characters of the stored phone are dropped before display, so it must
            // have at least four characters; for example "abcd5678" shows as "5678". A missing
            // phone shows an empty label.
            txPhoneNumber.setText(phone != null ? phone.substring(4) : "");
            String name = userInfo.getDisplayName();
            // The placeholder has 3 characters, so it passes the rename length check if submitted
            // unchanged.
            if (name != null) {
                etNickName.setText(name);
            } else {
                etNickName.setText("新用户");
            }


        }
    }

    //注销用户
    public void onLogOffClick(View view) {
        Intent intent = new Intent(view.getContext(), LogoffActivity.class);
        startActivity(intent);
    }
    public void onBackClick(View view) {
        finish();
    }

    /**
     * Sign-out happens only on the dialog's positive button, and the screen then closes. Cancel
     * only prints to stdout and keeps the session.
     */
    public void onLogoutClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定退出登录？");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AGConnectAuth.getInstance().signOut();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("点了取消");
            }
        });
        builder.show();
    }
    public void onModifyNickNameClick(View view) {
        String strNickName =etNickName.getText().toString().trim();
        // Length is counted after trimming: "  ab  " becomes "ab" (2, accepted), while "abcdefg"
        // (7) is rejected with a toast and nothing else changes.
        if(strNickName.length()<2 ||strNickName.length()>6) {
            Toast.makeText(this, "昵称长度2至6个字符", Toast.LENGTH_SHORT).show();
            return ;
        }
        btnEditName.setText("修改");
        etNickName.setEnabled(false);
        updateNickName(strNickName);
    }

    public void onModifyPasswordClick(View view) {
        Intent intent = new Intent(view.getContext(), ChangePwdActivity.class);
        startActivity(intent);
    }

    /**
     * Only the display name is written. The backend sync runs from the success listener, so the
     * server never receives a name the auth service rejected. A failure shows a toast with the
     * exception text.
     */
    public void updateNickName(String nickName){
        ProfileRequest request = new ProfileRequest.Builder()
                .setDisplayName(nickName)
                .build();
        AGConnectAuth.getInstance().getCurrentUser().updateProfile(request)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(UserActivity.this, "修改成功.", Toast.LENGTH_SHORT).show();
                        updateUser();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(UserActivity.this, "修改昵称失败:" + e, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Re-reads the current user so the name sent is the one just saved, with the same
     * four-character phone trim as onCreate, or null when there is no phone. Both callbacks close
     * the activity, whatever the server returns. With no user, nothing is sent and the screen
     * stays open.
     */
    public void updateUser(){
        if (AGConnectAuth.getInstance() != null) {
            userInfo = AGConnectAuth.getInstance().getCurrentUser();
        }
        if (userInfo != null) {
            String id = userInfo.getUid();
            String nickName = userInfo.getDisplayName();
            String phone =  userInfo.getPhone() != null ? userInfo.getPhone().substring(4) : null;
            Call<BaseResp> call =  ApiService.getInstance().updateUser(id,nickName,phone);
            call.enqueue(new Callback<BaseResp>() {
                @Override
                public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                    Log.d("XDY","addUser"+(response.body() != null ? response.body().msg : response.code()));
                    finish();
                }

                @Override
                public void onFailure(Call<BaseResp> call, Throwable t) {
                    t.printStackTrace();
                    finish();
                }
            });
        }
    }

}
