package unnamed;

public interface ServiceCallback extends MasfCallback, TransferListener {

}
