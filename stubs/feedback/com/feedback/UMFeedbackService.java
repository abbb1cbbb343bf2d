/*
 * Blank text only warns; other text is appended as one UTF-8 line, newlines made spaces, and the
 * dialog closes only once the write succeeds.
 */
package com.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the outside feedback SDK, which can't be had here: a plain feedback dialog whose
 * sent texts are kept, one a line, in feedback.txt under the app's files folder.
 */
public class UMFeedbackService {

    public static void openUmengFeedbackSDK(final Context context) {
        final EditText text = new EditText(context);
        text.setHint("请输入您的意见或建议");
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("意见反馈").setView(text)
                .setPositiveButton("发送", null).setNegativeButton("取消", null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = text.getText().toString().trim();
                if (content.length() == 0) {
                    Toast.makeText(context, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "feedback.txt"), true);
                    out.write((content.replace('\n', ' ') + "\n").getBytes("UTF-8"));
                    out.close();
                    Toast.makeText(context, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } catch (IOException e) {
                    Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
