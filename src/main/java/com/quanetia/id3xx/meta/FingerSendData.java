/*
 * Builds and parses a binary frame. The frame is a 13-byte header (start marker 0x70, command,
 * little-endian param, little-endian size, flag, header checksum, end marker 0x0A), followed by
 * the payload and a 4-byte little-endian sum of its bytes when the size is nonzero. To send, set
 * command, param, flag and payload, then packetData fills in the markers and both checks and
 * writes the frame. To receive, unpacketData loads the fields and payload (unpacketHeadData loads
 * the header alone), and isDataValid (or isVaildHeadData) checks them afterwards. All methods
 * share one set of fields and the payload array passed to the constructor; init() resets every
 * header field and the data check, but not that array.
 */
package com.quanetia.id3xx.meta;

import com.quanetia.id3xx.util.LogHelper;

public class FingerSendData
{
    /**
     * Header layout: byte 0 start, 1 command, 2-5 param, 6-9 size, 10 flag, 11 checksum, 12 end.
     */
    public static final int HEAD_SIZE = 13;

    private byte start = 0;
    private byte command = 0;
    private int param = 0;
    /**
     * Payload length plus 4 for the trailing data check, or 0 for a frame with no payload; the
     * size field on the wire carries this value.
     */
    private int bufferSize = 0;
    private byte flag = 0;
    private byte checkSum = 0;
    private byte end = 0;
    /**
     * setBuffer and unpacketData copy into this array, so it must be at least as long as any
     * payload they handle, or System.arraycopy throws.
     */
    private byte[] buffer = null;

    /**
     * Unsigned sum of the payload bytes, sent after the payload.
     */
    private int dataCheck = 0;

    public FingerSendData(byte[] buffer)
    {
        this.buffer = buffer;
    }

    public void init()
    {
        start = 0;
        command = 0;

        param = 0;
        bufferSize = 0;

        flag = 0;
        checkSum = 0;
        end = 0;

        dataCheck = 0;
    }

    public byte getStart() {
        return start;
    }

    public byte getCommand() {
        return command;
    }

    public void setCommand(byte command) {
        this.command = command;
    }

    public int getParam() {
        return param;
    }

    public void setParam(int param) {
        this.param = param;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    /**
     * With length 0, bufferSize keeps whatever value it had, so call init() first to send a frame
     * with no payload. Example: length 10 gives bufferSize 14.
     */
    public void setBuffer(byte[] inBuffer, int length)
    {
        if(length > 0)
        {
            bufferSize = length;
            bufferSize += 4; //check code
        }

        System.arraycopy(inBuffer, 0 , buffer,0, length);
    }

    public int getBufferSize() {
        // Strips the 4 check bytes, returning 0 when there is no payload.
        return bufferSize > 4 ? (bufferSize-4) : 0;
    }

    /**
     * Copies the payload without its check bytes and returns its length, or returns 0 when there
     * is no payload or outBuffer is too short.
     */
    public int getBuffer(byte[] outBuffer)
    {
        if(bufferSize <= 0 || outBuffer.length < bufferSize - 4)
        {
            LogHelper.e("FingerprintData getBuffer(), buffer length is not enough");
            return 0;
        }

        System.arraycopy(buffer, 0, outBuffer, 0, bufferSize-4);
        return bufferSize-4;
    }

    private void setCheckSum()
    {
        checkSum = calcCheckSum();
    }

    public byte getCheckSum() {
        return checkSum;
    }

    /**
     * Adds start, command, flag and each byte of param and bufferSize, keeping the low 8 bits.
     * Example: start 0x70, command 0x01, param 0, size 0, flag 0 sums to 113, giving 0x71. Signed
     * bytes, and a top byte shifted in as negative, differ from their unsigned values by multiples
     * of 256, so the low byte comes out the same.
     */
    public byte calcCheckSum()
    {
        int nSum = start;
        nSum += command;

        nSum += param&0xFF;
        nSum += ((param&0xFF00)>>8);
        nSum += ((param&0xFF0000)>>16);
        nSum += ((param&0xFF000000)>>24);

        nSum += bufferSize&0xFF;
        nSum += ((bufferSize&0xFF00)>>8);
        nSum += ((bufferSize&0xFF0000)>>16);
        nSum += ((bufferSize&0xFF000000)>>24);

        nSum += flag;

        return (byte)(nSum%256);
    }

    private void setDataCheck()
    {
        if(bufferSize > 0){
            dataCheck = calcDataCheckSum(buffer, bufferSize-4);
        }
    }

    public int getDataCheck() {
        return dataCheck;
    }

    /**
     * Bytes are added as unsigned values, so {0x01, 0xFF} sums to 256, which packs as 00 01 00 00.
     */
    public int calcDataCheckSum(byte[] buffer, int bufferlength)
    {
        int nSum = 0;

        for (int i=0; i<bufferlength;i++)
        {
            nSum += buffer[i]&0xFF;
        }
        return nSum;
    }

    /**
     * Example: a 10-byte payload gives 13 + 14 = 27 bytes; no payload gives 13.
     */
    public int getPacketLength()
    {
        return HEAD_SIZE + bufferSize;
    }

    /**
     * Works on the fields as last loaded, so call unpacketData first; the header checksum is
     * recomputed from those fields and compared with the received one.
     */
    public boolean isDataValid()
    {
        if (start!=((byte)0x70) || end!=((byte)0x0A))
        {
            LogHelper.e("FingerprintData isDataValid(), invalid buffer, start code or end code is wrong");
            return false;
        }

        byte checkValue = calcCheckSum();

        if(checkValue != checkSum)
        {
            LogHelper.e("FingerprintData isDataValid(), invalid header,crc check fail,checkSum="+checkValue + "this.checkSum" + checkSum);
            return false;
        }

        if (bufferSize > 0 && bufferSize < 4)
        {
            LogHelper.e("FingerprintData isDataValid(), invalid data buffer length");
            return false;
        }

        // The data check is compared only when a payload is present.
        if (bufferSize > 0 && calcDataCheckSum(buffer, bufferSize - 4)!=dataCheck)
        {
            LogHelper.e("FingerprintData isDataValid(), invalid data ,crc check fail");
            return false;
        }

        return true;
    }

    public int packetData(byte[] outBuffer)
    {
        if(outBuffer.length < getPacketLength())
        {
            LogHelper.e("FingerprintData packetData(), buffer length is not enough");
            return 0;
        }

        // The markers are set before setCheckSum because the header checksum includes start.
        start = 0x70;
        end = 0x0A;

        setCheckSum();
        setDataCheck();

        outBuffer[0] = start;
        outBuffer[1] = command;

        // byte 2-5
        outBuffer[2] = (byte)((param)&0xFF);
        outBuffer[3] = (byte)(((param)&0xFF00)>>8);
        outBuffer[4] = (byte)(((param)&0xFF0000)>>16);
        outBuffer[5] = (byte)(((param)&0xFF000000)>>24);

        // byte 6-9
        outBuffer[6] = (byte)((bufferSize)&0xFF);
        outBuffer[7] = (byte)(((bufferSize)&0xFF00)>>8);
        outBuffer[8] = (byte)(((bufferSize)&0xFF0000)>>16);
        outBuffer[9] = (byte)(((bufferSize)&0xFF000000)>>24);

        outBuffer[10] = flag;
        outBuffer[11] = checkSum;
        outBuffer[12] = end;

        if(bufferSize > 0)
        {
            System.arraycopy(buffer, 0, outBuffer, HEAD_SIZE, bufferSize-4);

            // data check code in the last 4 bytes
            outBuffer[HEAD_SIZE+bufferSize-4] = (byte)((dataCheck)&0xFF);
            outBuffer[HEAD_SIZE+bufferSize-3] = (byte)(((dataCheck)&0xFF00)>>8);
            outBuffer[HEAD_SIZE+bufferSize-2] = (byte)(((dataCheck)&0xFF0000)>>16);
            outBuffer[HEAD_SIZE+bufferSize-1] = (byte)(((dataCheck)&0xFF000000)>>24);
        }

        // Returns the number of bytes written; 0 means outBuffer was too short.
        return getPacketLength();
    }

    /**
     * Rejects a negative size, a size of 1 to 3 or a frame longer than inBuffer, but does not
     * verify the markers or sums. Call isDataValid() for that.
     */
    public boolean unpacketData(byte[] inBuffer)
    {
        if(inBuffer.length < HEAD_SIZE)
        {
            LogHelper.e("FingerprintData unpacketData(), buffer length is less than head size");
            return false;
        }

        start = inBuffer[0];
        command = inBuffer[1];

        // byte 2-5
        param =  inBuffer[2]&0xFF;
        // Each byte is shifted and then masked so that sign extension of the Java byte does not
        // spill into higher bits.
        param += ((inBuffer[3] << 8)&0xFF00);
        param += ((inBuffer[4] << 16)&0xFF0000);
        param += ((inBuffer[5] << 24)&0xFF000000);

        // byte 6-9
        bufferSize =  inBuffer[6]&0xFF;
        bufferSize += ((inBuffer[7] << 8)&0xFF00);
        bufferSize += ((inBuffer[8] << 16)&0xFF0000);
        bufferSize += ((inBuffer[9] << 24)&0xFF000000);

        // The size must fit in what follows the header, so the payload and its 4 check bytes lie
        // within inBuffer. On this rejection, start, command, param and bufferSize are already
        // overwritten, while flag, checkSum and end keep their earlier values.
        if(bufferSize < 0 || bufferSize > inBuffer.length - HEAD_SIZE || (bufferSize > 0 && bufferSize < 4))
        {
            LogHelper.e("FingerprintData unpacketData(), buffer length invalid");
            return false;
        }

        flag = inBuffer[10];
        checkSum = inBuffer[11];
        end = inBuffer[12];

        // With size 0, the payload array and dataCheck are left untouched.
        if(bufferSize > 0)
        {
            System.arraycopy(inBuffer, HEAD_SIZE, buffer, 0, (bufferSize-4));

            dataCheck = inBuffer[HEAD_SIZE+bufferSize-4]&0xFF;
            dataCheck += ((inBuffer[HEAD_SIZE+bufferSize-3] << 8)&0xFF00);
            dataCheck += ((inBuffer[HEAD_SIZE+bufferSize-2] << 16)&0xFF0000);
            dataCheck += ((inBuffer[HEAD_SIZE+bufferSize-1] << 24)&0xFF000000);
        }

        return true;
    }

    /**
     * Reads only the 13 header bytes, with no size check, so getBufferSize or getPacketLength can
     * then tell how long the rest of the frame is.
     */
    public boolean unpacketHeadData(byte[] inBuffer)
    {
        if(inBuffer.length < HEAD_SIZE)
        {
            LogHelper.e("FingerprintData unpacketData(), buffer length is less than head size");
            return false;
        }

        start = inBuffer[0];
        command = inBuffer[1];

        // byte 2-5
        param =  inBuffer[2]&0xFF;
        param += ((inBuffer[3] << 8)&0xFF00);
        param += ((inBuffer[4] << 16)&0xFF0000);
        param += ((inBuffer[5] << 24)&0xFF000000);

        // byte 6-9
        bufferSize =  inBuffer[6]&0xFF;
        bufferSize += ((inBuffer[7] << 8)&0xFF00);
        bufferSize += ((inBuffer[8] << 16)&0xFF0000);
        bufferSize += ((inBuffer[9] << 24)&0xFF000000);

        flag = inBuffer[10];
        checkSum = inBuffer[11];
        end = inBuffer[12];

        return true;
    }

    /**
     * Checks only the two markers, not the header checksum.
     */
    public boolean isVaildHeadData()
    {
        if (start!=((byte)0x70) || end!=((byte)0x0A))
        {
            LogHelper.e("FingerprintData isDataValid(), invalid buffer, start code or end code is wrong");
            return false;
        }

        return true;
    }

}
