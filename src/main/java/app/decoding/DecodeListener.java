package app.decoding;

/**
 * 解码器的使用者回调，由解码器持有
 */
public interface DecodeListener
{
}
