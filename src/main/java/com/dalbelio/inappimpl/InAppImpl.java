/*
 * Connects an app's purchase layer to Google Play Billing. The constructor builds a billing client
 * and starts its connection, and the setup listener sets the ready flag that callers poll.
 * retrievePriceList queries one-time products, caches their details and reports prices as a JSON
 * string. buyInApp starts the purchase flow only for a cached product, and the outcome reaches the
 * caller later through the purchases-updated listener. Receipts are JSON built by getReceipt, and
 * consumeInApp and acknowledgeInApp read the purchase token back out of that same format.
 */
package com.dalbelio.inappimpl;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.dalbelio.inappsystem.IInApp;
import com.dalbelio.inappsystem.InAppCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppImpl extends IInApp{
	
	private final static String TAG = "!*** InAppImpl";
	/**
	 * Log has an empty body, so each Log call here only builds its string argument and records
	 * nothing.
	 */
	private void Log( String text ){
	}
	
	/**
	 * True once the constructor has built the client and started connecting, and false again after
	 * onDestroy; an exception in the constructor leaves it false.
	 */
	private boolean mAvailable = false;
	/**
	 * Set only when setup finishes with OK and cleared on disconnect; while it is false,
	 * retrievePriceList answers "wait" without querying.
	 */
	private boolean mReady = false;

    /**
     * Product details keyed by product id and refilled by each successful price query; buyInApp
     * can only buy products found here, and getReceipt takes prices from here.
     */
    HashMap<String, ProductDetails> dictProductDetails = new HashMap<String, ProductDetails>();
	
	
	/**
	 * Only one buy is tracked at a time: buyInApp stores its opaque and callback here and each
	 * answer clears the callback, so a second buyInApp before the first answer replaces the first
	 * caller.
	 */
	long buy_opaque = 0; 
	InAppCallback buyInApp_callback;
	/**
	 * Receives purchased results that arrive while no buy callback is pending, such as a later
	 * purchase in the same update batch; these results carry no opaque.
	 */
	InAppCallback default_buyInApp_callback;

    public InAppImpl(final Activity activity, String publicKey, final int publicKeyIndex ) {
        Log("InAppImpl");
        try {
            mActivity = activity;
            // The two listener fields are initialized before this constructor body runs, so they
            // are non-null when passed to the builder. Enabling pending one-time purchases means
            // some purchases reach handlePurchase in PENDING state.
            mBillingClient = BillingClient.newBuilder(mActivity)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .setListener(purchasesUpdatedListener).build();

            // The connection is asynchronous, so mReady becomes true only later in
            // onBillingSetupFinished, and calls made right after construction see isInAppReady as
            // false.
            mBillingClient.startConnection(billingClientStateListener);

            mAvailable = true;

            queryPurchases = false;
        }catch(Exception e){e.printStackTrace();}
    }

    BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {

            int responseCode = billingResult.getResponseCode();
            Log("onBillingSetupFinished responseCode = "+ responseCode );
            Log("onBillingSetupFinished responseDesc = "+ billingResult.getDebugMessage());

            // Any other code leaves mReady false.
            if (responseCode == BillingResponseCode.OK) {

                Log("The billing client is ready. You can query purchases here.");
                mReady = true;
            }

        }

        @Override
        public void onBillingServiceDisconnected() {
            Log("onBillingServiceDisconnected");
            // Clearing the flag makes retrievePriceList answer "wait" until mReady is set again.
            mReady = false;
        }
    };


    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            int responseCode = billingResult.getResponseCode();
            Log("onPurchasesUpdated responseCode = "+ responseCode );
            Log("onPurchasesUpdated responseDesc = "+ billingResult.getDebugMessage());
            // With OK, each purchase goes to handlePurchase in order. The first call clears
            // buyInApp_callback, so in a batch of two purchases the second goes to the default
            // callback without an opaque. An OK with an empty list fails the pending buy.
            // USER_CANCELED is reported as code 1. Any other code reaches neither callback and
            // leaves buyInApp_callback set.
            if (responseCode == BillingResponseCode.OK && purchases != null) {

                if(purchases.size()>0) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }else{
                    handlePurchaseError(5/*can happen?*/);
                }
            } else if (responseCode == BillingResponseCode.USER_CANCELED) {
                handlePurchaseError(responseCode);
            }
        }
    };

    /**
     * Returns true when the price text contains any digit from 1 to 9, so "0,00" or "Free" give
     * false and "1,99" gives true.
     */
    private boolean validInApp( String price ){
        boolean valid_price = false;
        for( int i=1; i<=9;i++ ) {
            if( price.contains( String.valueOf(i) ) ){
               valid_price = true;
               break;
            }
        }
        return valid_price;
    }

    /**
     * Sends a failed buy result to the pending buy callback and then clears it, so each buyInApp
     * gets one answer; with no pending callback the error is dropped. errorMsg is the code as text
     * unless it is 7 ("already_owned") or 1 ("inapp_user_cancelled"), so code 4 gives "4".
     */
    void handlePurchaseError(int responseCode){
        Log("handlePurchaseError>>");
        Log("handlePurchaseError responseCode = "+ responseCode );
        if( buyInApp_callback == null ) {
            Log("buy_callback is null");
            Log("handlePurchaseError<<");
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();

        String errorMsg = ""+responseCode;
        if(responseCode == 7)
            errorMsg = "already_owned";
        if(responseCode == 1)
            errorMsg = "inapp_user_cancelled";

        map.put("receiptString", "");
        map.put("success", false);
        map.put("errorMsg", errorMsg);
        map.put("inAppId", "");

        // buy_opaque still holds the value stored by the last buyInApp.
        map.put("opaque", buy_opaque  );

        buyInApp_callback.callback(map);
        buyInApp_callback = null;
        Log("handlePurchaseError<<");
    }



    /**
     * Only PURCHASED produces a callback, with success true, the receipt from getReceipt and the
     * first product id as inAppId; that key is absent when the purchase lists no product. The
     * pending buy callback receives this with the opaque. Without one, the default callback
     * receives it without the opaque, and with neither the result is dropped.
     */
    void handlePurchase(Purchase purchase){

        Log("handle purchases>>");

        Log("purchase = "+purchase.toString());

        Log("signature = "+purchase.getSignature());
        Log("______________________");


        if (purchase.getPurchaseState() == PurchaseState.PURCHASED) {
            Log("PurchaseState.PURCHASED");
            HashMap<String, Object> map = new HashMap<String, Object>();

            String receiptString = getReceipt(purchase);
            map.put("receiptString", receiptString);
            map.put("success", true);
            map.put("errorMsg", "");
            List<String> products = purchase.getProducts();
            if(products.size()>0) {
                String product = products.get(0);
                map.put("inAppId", product);
            }

            InAppCallback callback = buyInApp_callback;
            if(callback==null) {
                Log("buyInApp_callback is null");
                callback = default_buyInApp_callback;
                if( callback == null ){
                  Log("default buyInApp_callback is null");
                  return;
                }
            }else{
                map.put("opaque", buy_opaque  );
            }


            callback.callback(map);

        }else if(purchase.getPurchaseState() == PurchaseState.PENDING){
            Log("PurchaseState.PENDING");
        }else{
            Log("PurchaseState.UNSPECIFIED_STATE");
        }

        // Reached for PURCHASED with a pending callback and also for PENDING and other states, so
        // a PENDING purchase ends the current buy without any callback.
        buyInApp_callback = null;

        Log("handle purchases<<");
    }


    @Override
    public void setDefaultBuyInAppCallback(InAppCallback default_buyInApp_callback) {
        Log("setDefaultBuyInAppCallback");
        this.default_buyInApp_callback = default_buyInApp_callback;
    }
	
	
    
	Activity mActivity;
	
	/**
	 * Holds the latest price request. The response listener reads this field when the answer
	 * arrives, so if a second request starts before the first answers, both answers go to the
	 * second caller.
	 */
	OperationInfo info_retrievePriceList;
	
	
    @Override
    public void retrievePriceList( List<String> skus_list, long opaque, InAppCallback callback) {
        Log("**********************");
        Log("retrievePriceList>");

        info_retrievePriceList = new OperationInfo(opaque,callback);

        // When not ready, the caller gets an immediate "wait" answer with prices "{}".
        if(!mReady){
            Log("retrievePriceList : not ready: return");
            info_retrievePriceList.doWait();
            return;
        }

        // Cleared before the query, so until the response arrives buyInApp finds no products and
        // answers code 4.
        dictProductDetails.clear();

        Log("------------------------");

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Every id is requested with the INAPP product type.
        for(String item : skus_list){
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(item)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            // Each request gets its own listener and buffer, so text from earlier requests never
            // mixes in.
            private final StringBuffer resultBuf = new StringBuffer();
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                int responseCode = billingResult.getResponseCode();
                Log("onSkuDetailsResponse responseCode = " +  responseCode);
                Log("onSkuDetailsResponse responseDesc = "+ billingResult.getDebugMessage());

                JSONObject json = new JSONObject();
                JSONArray json_array = new JSONArray();

                // The prices object is assembled by hand. For example, product a at "1,99 €" and
                // product b with zero micros at "0,00 €" give {"a":"1.99 €","b":"0.00
                // €","haveZeroPrice":"true"}, and an empty product list gives
                // {"haveZeroPrice":"false"}.
                resultBuf.append("{");

                boolean empty = true;
                if (responseCode == BillingResponseCode.OK) {
                    boolean haveZeroPrice = false;
                    List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();

                    for (ProductDetails productDetails : productDetailsList) {

                        Log("product: "+productDetails.getProductId() +
                                " price: "+productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());

                        // Products whose type is not INAPP are skipped and not cached.
                        if( productDetails.getProductType().compareTo(BillingClient.ProductType.INAPP)!=0)
                            continue;

                        String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();

                        if( price == null || price.length()<=0 || !validInApp( price ) ){
                            Log("price error");
                        }

                        // fix comma delimiter
                        price = price.replace(',','.');

                        // A zero price is judged by the micros amount, not the text, and one
                        // zero-priced product sets the flag for the whole answer.
                        if(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() == 0){
                            Log("haveZeroPrice is true");
                            haveZeroPrice = true;
                        }
                        if( !empty ){ resultBuf.append(","); }
                        Log(productDetails.getProductId()+" : "+price);
                        resultBuf.append("\""+productDetails.getProductId()+ "\":\"");
                        resultBuf.append(price);
                        resultBuf.append("\"");
                        // Caches the details used later by buyInApp and getReceipt.
                        dictProductDetails.put(productDetails.getProductId(), productDetails);
                        empty = false;
                    }

                    if( !empty ){ resultBuf.append(","); }
                    resultBuf.append("\"haveZeroPrice\":\""+haveZeroPrice+"\"");

                    resultBuf.append("}");

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("prices",resultBuf.toString());

                    Log(resultBuf.toString());
                    // doCallback adds success true and the opaque to this map before passing it
                    // on.
                    info_retrievePriceList.doCallback(map);

                    return;
                }else{
                    Log("do wait");
                    // Each listed failure code has its own OperationInfo method, and all of them
                    // send the same "wait" answer as doWait.
                    if( responseCode == BillingResponseCode.BILLING_UNAVAILABLE ){
                        info_retrievePriceList.doWait_BILLING_UNAVAILABLE();
                        return;
                     }else if( responseCode == BillingResponseCode.SERVICE_UNAVAILABLE ){
                        info_retrievePriceList.doWait_SERVICE_UNAVAILABLE();
                        return;
                    }else if( responseCode == BillingResponseCode.USER_CANCELED ){
                        info_retrievePriceList.doWait_USER_CANCELED();
                        return;
                    }else if( responseCode == BillingResponseCode.SERVICE_DISCONNECTED ){
                        info_retrievePriceList.doWait_SERVICE_DISCONNECTED();
                        return;
                    }else if( responseCode == BillingResponseCode.FEATURE_NOT_SUPPORTED ){
                        info_retrievePriceList.doWait_NOT_SUPPORTED();
                        return;
                    }
                    // Any other failure code also answers "wait".
                    info_retrievePriceList.doWait();
                }
            }
        });


    }

    @Override
    public void buyInApp(String purchaseID, long opaque, InAppCallback callback) {

        Log("buyInApp>>");
        Log("buyInApp : name= " + purchaseID);
        
        // Stored before the lookup so that the immediate error paths and the later
        // purchases-updated listener both answer this caller.
        buy_opaque = opaque;
        buyInApp_callback = callback;


        // Only products cached by the last successful retrievePriceList can be bought.
        if( dictProductDetails.containsKey(purchaseID) ){
            Log("item available");

            ProductDetails productDetails = dictProductDetails.get(purchaseID);

            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
            );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            Log("launchBillingFlow");

            // Launch the billing flow
            BillingResult billingResult = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
            int responseCodeB = billingResult.getResponseCode();

            Log("responseCode: "+responseCodeB);
            // OK only means the flow launched; the outcome arrives later through
            // purchasesUpdatedListener. Any other launch code fails the buy at once with that code
            // and clears the callback.
            if(responseCodeB != BillingResponseCode.OK) {
                Log("Could'n purchase item " + purchaseID);
                handlePurchaseError(responseCodeB);
            }

        }else{
            // The caller receives errorMsg "4" through handlePurchaseError.
            Log("item not available");

            //Error response codes
            //                ITEM_UNAVAILABLE = 4
            // also can be:
            //ITEM_ALREADY_OWNED = 7,
            //ITEM_NOT_OWNED = 8
            handlePurchaseError(4);

        }
        Log("buyInApp<<");
    }

    long retrieve_opaque = 0;
    /**
     * Set by retrievePurchases and read when the query answers, so a second call before the answer
     * sends the first answer to the second caller.
     */
    InAppCallback retrieve_callback;

    private BillingClient mBillingClient;

    @Override
    public void retrievePurchases(long opaque, InAppCallback callback) {
        retrieve_opaque = opaque;
        retrieve_callback = callback;

        // The answer arrives asynchronously in the listener inside queryPurchasesAsync.
        queryPurchasesAsync();
    }



    /**
     * Reads the token from a receipt in getReceipt's format: the outer object's "Data" string
     * holds the purchase's original JSON, and its "purchaseToken" is returned. Any parse error or
     * missing key returns null.
     */
    private String getPurchaseToken( String dataReceipt ){

        Log( dataReceipt );

        try {
            JSONObject json_obj = new JSONObject(dataReceipt);
            String data = json_obj.getString("Data");
            JSONObject json_DataObj = new JSONObject(data);
            String purchaseToken = json_DataObj.getString("purchaseToken");

            return purchaseToken;
        }
        catch (Exception exception) {
            return null;
        }
    }

    @Override
    public void consumeInApp( String id_str, String dataReceipt, final long opaque, final InAppCallback callback ) {
        Log("consumeInApp>>");
        Log(dataReceipt);

        String purchaseToken = getPurchaseToken( dataReceipt );
        final String receipt = dataReceipt;

        // A receipt without a readable token fails right away with "json error", before any
        // billing call.
        if( purchaseToken == null ) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("success",false);
            map.put("errorMsg","json error");
            map.put("opaque",opaque);
            // The receipt is sent back with every answer, success or failure.
            map.put("receipt",receipt);
            callback.callback(map);

            return;
        }

        Log("consume "+ purchaseToken);
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchaseToken)
                                    .build();

        // success is true only for OK. Otherwise errorMsg is the billing debug message, or
        // "item_not_owned" for ITEM_NOT_OWNED.
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener(){
             @Override
             public void onConsumeResponse(BillingResult billingResult, String outToken) {
                 int responseCode = billingResult.getResponseCode();
                 Log("onConsumeResponse responseCode = "+ responseCode );
                 Log("onConsumeResponse responseDesc = "+ billingResult.getDebugMessage());

                 Log(" outToken = "+ outToken );

                 boolean success = true;
                 String errorMsg = "";
                 if( responseCode != BillingResponseCode.OK ){
                     errorMsg = billingResult.getDebugMessage();
                     success = false;
                 }

                 final HashMap<String, Object> map = new HashMap<String, Object>();
                 map.put("success",success);
                 if(responseCode == BillingResponseCode.ITEM_NOT_OWNED)
                     errorMsg = "item_not_owned";
                 map.put("errorMsg",errorMsg);
                 map.put("opaque",opaque);
                 map.put("receipt",receipt);

                 callback.callback(map);
             }
        });

        Log("consumeInApp<<");
    }



    /**
     * Uses the same token lookup and result shape as consumeInApp, except that no receipt key is
     * sent back.
     */
    @Override
    public void acknowledgeInApp(String id_str, String dataReceipt, final long opaque, final InAppCallback callback) {
        String purchaseToken = getPurchaseToken( dataReceipt );

        if( purchaseToken == null ) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("success",false);
            map.put("errorMsg","json error");
            map.put("opaque",opaque);
            callback.callback(map);

            return;
        }

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                Log("onAcknowledgeResponse responseCode = "+ responseCode );

                boolean success = true;
                String errorMsg = "";
                // As in consumeInApp, a non-OK code gives the debug message, replaced by
                // "item_not_owned" for ITEM_NOT_OWNED.
                if( responseCode != BillingResponseCode.OK ){
                    errorMsg = billingResult.getDebugMessage();
                    success = false;
                }

                final HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("success",success);
                if(responseCode == BillingResponseCode.ITEM_NOT_OWNED)
                    errorMsg = "item_not_owned";
                map.put("errorMsg",errorMsg);
                map.put("opaque",opaque);

                callback.callback(map);
            }
        });
    }



    /**
     * Builds the receipt as JSON holding Data (the purchase's original JSON, which
     * getPurchaseToken reads back), Sig and buy_data (purchase time in milliseconds). If building
     * the JSON throws JSONException, it returns the token followed by the purchase time instead, a
     * form getPurchaseToken cannot parse.
     */
    private String getReceipt(Purchase purchase){

        JSONObject jsonReceipt = new JSONObject();
        try {
            jsonReceipt.put("Data", purchase.getOriginalJson().toString());
            jsonReceipt.put("Sig", purchase.getSignature().toString());
            jsonReceipt.put("buy_data", purchase.getPurchaseTime());

            Log("------------------") ;
            Log(purchase.getOriginalJson().toString());
            Log(purchase.getSignature().toString());

            ArrayList<String> listSKU = purchase.getSkus();
            if(listSKU.size()>0) {
                String sku = listSKU.get(0);
                // currency and priceAmountMicros are added only when the first SKU's details are
                // cached, for example after a retrievePriceList in this session; otherwise the
                // receipt lacks them.
                if(dictProductDetails.containsKey(sku)) {
                    ProductDetails productDetails = dictProductDetails.get(sku);
                    String currency = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                    Log("getReceipt: " + sku + "  " + currency);
                    jsonReceipt.put("currency", currency);
                    jsonReceipt.put("priceAmountMicros", dictProductDetails.get(sku).getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                }

            }else
            {
                Log("sku not found!!!!") ;
            }

            return jsonReceipt.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return purchase.getPurchaseToken() + purchase.getPurchaseTime();
    }
   
    @Override
    public boolean isInAppEnabled() {
    	Log("isInAppEnabled: " + mAvailable);
        return mAvailable;
    }
    
    @Override
    public boolean isInAppReady() {
    	Log("isInAppReady: " + mReady);
        return mReady;
    }

    boolean queryPurchases = false;
    /**
     * Queries owned one-time purchases and answers retrieve_callback with a map from each
     * purchase's first product id to its receipt. On a non-OK code or a null list the map is
     * empty, and the third argument is true in every case.
     */
    void queryPurchasesAsync() {
        Log( "queryHistoryPurchases>>" );
        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();

        mBillingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                Log("onQueryPurchasesResponse responseCode = "+ responseCode );
                Log("onQueryPurchasesResponse responseDesc = "+ billingResult.getDebugMessage());

                HashMap<String, String> map = new HashMap<String, String>();

                if (responseCode == BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {

                        List<String> products = purchase.getProducts();
                        if(products.size()>0) {
                            String product = products.get(0);
                            // Two purchases with the same first product leave only the later one's
                            // receipt.
                            map.put(product,getReceipt(purchase));
                        }

                    }
                }
                retrieve_callback.callback(map,retrieve_opaque, true);

            }
        });
    }


    @Override
	public void onDestroy() {
		Log("onDestroy" );
		
		mAvailable = false;
	}

	@Override
	public void onResume() {
		Log("onResume" );
	}
}
