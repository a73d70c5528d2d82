// Stand-in for the China Mobile game billing SDK: only the exit dialog.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class GameInterface {

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	/**
	 * Asks whether to exit; "确定" calls onConfirmExit, "取消" calls onCancelExit.
	 */
	public static void exit(Activity activity, final GameExitCallback callback) {
		new AlertDialog.Builder(activity)
				.setTitle("退出")
				.setMessage("确定要退出吗?")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				})
				.show();
	}
}
