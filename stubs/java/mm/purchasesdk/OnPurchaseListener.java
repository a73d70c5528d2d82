// Stand-in for the MM purchase SDK's listener: the callbacks the SDK answers through.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(int code, HashMap arg1);

	void onInitFinish(int code);

	void onQueryFinish(int code, HashMap arg1);

	void onUnsubscribeFinish(int code);
}
