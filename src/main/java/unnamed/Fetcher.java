/*
 * Builds an upgrade request message from a SKU identifier and the service locale, serializes it as
 * a record body and sends it through the shared client instance. The callback that forms the
 * message also receives the response: a 200 reply is parsed into an UpgradeResponse, while any
 * other code, a parse error or a request error yields null. Either outcome goes to the
 * ResultHolder that fetch returns.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Fetcher {
  public ResultHolder fetch(SkuIdentifier skuIdentifier, ResultListener listener) {
    FetchCallback callback = new FetchCallback(skuIdentifier, listener);
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    try {
      callback.writeTo(body);
    } catch(IOException e) {
      // A serialization failure returns null instead of a holder, so callers must check for it.
      return null;
    }

    Cacheable request = new SerializedRecord("g:upg/gn", 0, body.toByteArray());
    request.setListener(callback);
    MasfClient.getInstance().send(request, true);
    // The holder is returned right after sending; its result is set by onComplete or onError, not
    // here.
    return callback.getResult();
  }

  private static class FetchCallback extends ProtoMessage implements RequestListener {
    public ResultHolder result;

    public ResultHolder getResult() {
      return this.result;
    }

    public FetchCallback(SkuIdentifier skuIdentifier, ResultListener listener) {
      super(Tables.UPGRADE_REQUEST);
      this.setField(3, ServiceLocator.getLocale());
      ProtoMessage skuInfo = new ProtoMessage(Tables.SKU_INFO);
      skuInfo.setField(2, skuIdentifier.application);
      skuInfo.setField(3, skuIdentifier.architecture);
      skuInfo.setField(4, skuIdentifier.platform);
      skuInfo.setField(5, skuIdentifier.distributor);
      skuInfo.setField(6, skuIdentifier.locale);
      skuInfo.setField(7, skuIdentifier.version);
      skuInfo.setField(8, skuIdentifier.extra);
      this.setField(1, skuInfo);
      this.result = new ResultHolder(listener);
    }

    public void onComplete(Cacheable source, HttpResponse httpResponse) {
      UpgradeResponse response = null;
      if(httpResponse.getResponseCode() == 200) {
        try {
          response = new UpgradeResponse();
          response.load(httpResponse.openStream());
        } catch(IOException e) {
          response = null;
        }
      }
      result.setResult(response);
    }

    public void onError(Cacheable cacheable, Exception error) {
      this.result.setResult(null);
    }
  }
}
