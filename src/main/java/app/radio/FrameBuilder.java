package app.radio;

public final class FrameBuilder {
  public int pictureNo;
  public String callerCallsign = "";
  public String destCallsign = "";
  public String receiveDay;
  public byte[] pictureData;
  public int size;
  public int quality;
  public int positionX;
  public int positionY;
  public String latitude;
  public String longitude;

  /**
   * pictureNo of -1 marks a frame with no id assigned yet.
   */
  public FrameBuilder() {
    pictureNo = -1;
  }

  // The picture callers in Kotlin name the number and the two call signs messageId, sender and
  // receiver.
  public int getMessageId() {
    return pictureNo;
  }

  public void setMessageId(int messageId) {
    pictureNo = messageId;
  }

  public String getSender() {
    return callerCallsign;
  }

  public void setSender(String sender) {
    callerCallsign = sender;
  }

  public String getReceiver() {
    return destCallsign;
  }

  public void setReceiver(String receiver) {
    destCallsign = receiver;
  }
}
