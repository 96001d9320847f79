/*
 * Plain mutable record with public fields and no methods; every field starts at its Java default.
 */
package app.radio;

public final class PacketRecord {
  public int type;
  public byte[] data;
  public int length;
  public int start;
  public int index;
  public String text;
  public String address;
  public String description;
  public String label;
  public String name;
}
