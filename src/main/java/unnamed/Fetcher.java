package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Fetcher {
  public ResultHolder fetch(SkuIdentifier skuIdentifier, ResultListener responseInfo) {
    FetchCallback FetchCallback = new FetchCallback(skuIdentifier, responseInfo);
    ByteArrayOutputStream tmpByteArray = new ByteArrayOutputStream();
    try {
      FetchCallback.writeTo(tmpByteArray);
    } catch(IOException e) {
      return null;
    }

    Cacheable cacheRecordEntry = new SerializedRecord("g:upg/gn", 0, tmpByteArray.toByteArray());
    cacheRecordEntry.setListener(FetchCallback);
    MasfClient.getInstance().send(cacheRecordEntry, true);
    return FetchCallback.getResult();
  }

  private static class FetchCallback extends ProtoMessage implements RequestListener {
    public ResultHolder result;

    public ResultHolder getResult() {
      return this.result;
    }

    public FetchCallback(SkuIdentifier skuIdentifier, ResultListener responseInfo) {
      super(Tables.SECONDARY_TABLE);
      this.setField(3, ServiceLocator.getLocale());
      ProtoMessage SkuInfo = new ProtoMessage(Tables.PRIMARY_TABLE);
      SkuInfo.setField(2, skuIdentifier.application);
      SkuInfo.setField(3, skuIdentifier.architecture);
      SkuInfo.setField(4, skuIdentifier.platform);
      SkuInfo.setField(5, skuIdentifier.distributor);
      SkuInfo.setField(6, skuIdentifier.locale);
      SkuInfo.setField(7, skuIdentifier.version);
      SkuInfo.setField(8, skuIdentifier.extra);
      this.setField(1, SkuInfo);
      this.result = new ResultHolder(responseInfo);
    }

    public void onComplete(Cacheable Cacheable, HttpResponse connection) {
      ProtocolReader2 response = null;
      if(connection.getResponseCode() == 200) {
        try {
          response = new ProtocolReader2();
          response.load(connection.openStream());
        } catch(IOException e) {
          response = null;
        }
      }
      result.setResult(response);
    }

    public void onError(Cacheable cacheable, Exception error) {
      this.result.setResult((ProtocolReader2) null);
    }
  }
}
