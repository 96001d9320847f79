package app.radio;

public final class FrameBuilder {
  public int messageId;
  public String sender = "";
  public String receiver = "";
  public String callsign;
  public byte[] payloadBytes;
  public int typeFlag;
  public int statusFlag;
  public int optionFlag;
  public int rssi;
  public String header;
  public String footer;

  /**
   * messageId of -1 marks a frame with no id assigned yet.
   */
  public FrameBuilder() {
    messageId = -1;
  }
}
