package com.pn.elreza.tinke.bluetooth;

import android.util.Log;

import com.pn.elreza.tinke.bluetooth.model.AndroidRequestDataPacketModel;
import com.pn.elreza.tinke.bluetooth.model.AndroidResponseDataPacketModel;

/**
 * This Class is used to Create & Verify the Request & Response packet
 * of the device.
 */
public class CommProtocol {

    /**
     * Every request built here passes this same mode character to the packet model right after the
     * start byte, so changing it alters all outgoing frames at once.
     */
    private char mode = 'A';

    /*Android Device request to send  6 parameters to initiate Tutorial Mode*/
    public byte[] sendTutorialModeRequest() {

        // Each request hands the packet model the same field order: start byte, mode, two command
        // characters, three '0' options and the CR footer. Only Cmd1 and Cmd2 differ between the
        // request methods, and the model decides the byte layout.
        byte STX = 0x36;    //'6' is sent as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is sent as Footer END_OF_FRAME
        char Cmd1 = 'T';    // 1st parameter is the command | Tutorial Mode
        char Cmd2 = 'R';    // 2nd parameter is the command | Request from Android
        char option1 = '0';
        char option2 = '0';
        char option3 = '0';
        byte[] returnByte;

        // Cmd2 'R' starts a mode and 'E' ends it. Each Request method here has a Terminate partner
        // with the same Cmd1.
        AndroidRequestDataPacketModel datapacket = new AndroidRequestDataPacketModel(STX, mode, Cmd1,
                Cmd2, option1, option2, option3, ETX);
        returnByte = datapacket.getAndroidDataPacketBytes();

        return returnByte;
    }

    /*Android Device request to send 6 parameters to Terminate Tutorial Mode*/
    public byte[] sendTutorialModeTerminate() {

        byte STX = 0x36;    //'6' is sent as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is sent as Footer END_OF_FRAME
        char Cmd1 = 'T';    // 1st parameter is the command | Tutorial Mode
        // This differs from sendTutorialModeRequest only in Cmd2, so the device reply is checked
        // against the 'T','E' pair.
        char Cmd2 = 'E';    // 2nd parameter is the command | Terminate Tutorial Mode
        char option1 = '0';
        char option2 = '0';
        char option3 = '0';
        byte[] returnByte;

        AndroidRequestDataPacketModel datapacket = new AndroidRequestDataPacketModel(STX, mode, Cmd1, Cmd2,
                option1, option2, option3, ETX);
        returnByte = datapacket.getAndroidDataPacketBytes();

        return returnByte;

    }

    /*Android Device request to send  6 parameters to initiate Vita Mode*/
    public byte[] sendVitaModeRequest() {
        Log.d("CommProtocol", "sendVitaModeRequest");

        byte STX = 0x36;    //'6' is sent as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is sent as Footer END_OF_FRAME
        char Cmd1 = 'V';    // 1st parameter is the command | Vita Mode
        char Cmd2 = 'R';    // 2nd parameter is the command | Request from Android
        char option1 = '0';
        char option2 = '0';
        char option3 = '0';
        byte[] returnByte;

        AndroidRequestDataPacketModel datapacket = new AndroidRequestDataPacketModel(STX, mode, Cmd1,
                Cmd2, option1, option2, option3, ETX);
        returnByte = datapacket.getAndroidDataPacketBytes();

        return returnByte;
    }

    /*Android Device request to send 6 parameters to Terminate Vita Mode*/
    public byte[] sendVitaModeTerminate() {

        byte STX = 0x36;    //'6' is sent as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is sent as Footer END_OF_FRAME
        char Cmd1 = 'V';    // 1st parameter is the command | Vita Mode
        char Cmd2 = 'E';    // 2nd parameter is the command | Terminate Vita Mode
        char option1 = '0';
        char option2 = '0';
        char option3 = '0';
        byte[] returnByte;

        AndroidRequestDataPacketModel datapacket = new AndroidRequestDataPacketModel(STX, mode, Cmd1, Cmd2,
                option1, option2, option3, ETX);
        returnByte = datapacket.getAndroidDataPacketBytes();

        return returnByte;

    }

    /*Android Device request to send  6 parameters to initiate Zen Mode*/
    public byte[] sendZenModeRequest() {
        Log.d("CommProtocol", "sendVitaModeRequest");

        byte STX = 0x36;    //'6' is sent as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is sent as Footer END_OF_FRAME
        char Cmd1 = 'Z';    // 1st parameter is the command | Zen Mode
        char Cmd2 = 'R';    // 2nd parameter is the command | Request from Android
        char option1 = '0';
        char option2 = '0';
        char option3 = '0';
        byte[] returnByte;

        AndroidRequestDataPacketModel datapacket = new AndroidRequestDataPacketModel(STX, mode, Cmd1,
                Cmd2, option1, option2, option3, ETX);
        returnByte = datapacket.getAndroidDataPacketBytes();

        return returnByte;
    }

    /*Android Device request to send 6 parameters to Terminate Zen Mode*/
    public byte[] sendZenModeTerminate() {

        byte STX = 0x36;    //'6' is sent as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is sent as Footer END_OF_FRAME
        char Cmd1 = 'Z';    // 1st parameter is the command | Zen Mode
        char Cmd2 = 'E';    // 2nd parameter is the command | Terminate Zen Mode
        char option1 = '0';
        char option2 = '0';
        char option3 = '0';
        byte[] returnByte;

        AndroidRequestDataPacketModel datapacket = new AndroidRequestDataPacketModel(STX, mode, Cmd1, Cmd2,
                option1, option2, option3, ETX);
        returnByte = datapacket.getAndroidDataPacketBytes();

        return returnByte;

    }


    /*Android Device request to send  6 parameters to ask for battery power*/
    public byte[] sendBatteryPowerRequest() {

        byte STX = 0x36;    //'6' is sent as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is sent as Footer END_OF_FRAME
        char Cmd1 = 'P';    // 1st parameter is the command | Power Mode
        char Cmd2 = 'R';    // 2nd parameter is the command | Request from Android
        char option1 = '0';
        char option2 = '0';
        char option3 = '0';
        byte[] returnByte;

        AndroidRequestDataPacketModel datapacket = new AndroidRequestDataPacketModel(STX, mode, Cmd1,
                Cmd2, option1, option2, option3, ETX);
        returnByte = datapacket.getAndroidDataPacketBytes();

        return returnByte;
    }

    /*Android Device request to send  6 parameters to ask for Serial No*/
    public byte[] sendSerialNoRequest() {

        byte STX = 0x36;    //'6' is sent as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is sent as Footer END_OF_FRAME
        char Cmd1 = 'S';    // 1st parameter is the command | Serial NO
        char Cmd2 = 'R';    // 2nd parameter is the command | Request from Android
        char option1 = '0';
        char option2 = '0';
        char option3 = '0';
        byte[] returnByte;

        AndroidRequestDataPacketModel datapacket = new AndroidRequestDataPacketModel(STX, mode, Cmd1,
                Cmd2, option1, option2, option3, ETX);
        returnByte = datapacket.getAndroidDataPacketBytes();

        return returnByte;
    }

    /*Android Device request  LED_ON_TOGGLE command*/
    public byte[] sendLedToggleRequest() {

        byte STX = 0x36;    //'6' is sent as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is sent as Footer END_OF_FRAME
        char Cmd1 = 'L';    // 1st parameter is the command | LED Toggle
        // The LED command sends '0' as its second command character instead of 'R' or 'E'. That is
        // why checkLedToggleResponse does not compare Command2.
        char Cmd2 = '0';    // 2nd parameter is the command 0
        char option1 = '0';
        char option2 = '0';
        char option3 = '0';
        byte[] returnByte;

        AndroidRequestDataPacketModel datapacket = new AndroidRequestDataPacketModel(STX, mode, Cmd1,
                Cmd2, option1, option2, option3, ETX);
        returnByte = datapacket.getAndroidDataPacketBytes();

        return returnByte;
    }


    /*Utility Request to Receive Response from the device*/
    public boolean checkTutorialModeResponse(AndroidResponseDataPacketModel packet) {

        // A reply counts as acknowledged only when the start byte, both command characters, the
        // footer and an "ACK" payload all match. Any single mismatch returns false. The payload
        // test ignores case, so "ack" also passes.
        byte STX = 0x36;    //'6' is received as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is received as Footer
        char result1 = 'T';
        char result2 = 'R';
        String result3 = "ACK"; //ACK is 3 Bytes received as Payload
        boolean checkingResult = false;

        if (STX == packet.getStartOfFrame()) {
            // The reply must echo the same Cmd1/Cmd2 pair that was sent. A reply to another
            // command, or a terminate reply to a start request, is rejected.
            if (packet.getCommand1() == result1 && packet.getCommand2() == result2) {
                if (ETX == packet.getEndOfFrame()) {
                    if (packet.getPayload().equalsIgnoreCase(result3))
                        checkingResult = true;
                    else
                        checkingResult = false;
                } else
                    checkingResult = false;
            } else
                checkingResult = false;
        } else
            checkingResult = false;

        return checkingResult;
    }


    /*Utility Request to Receive Response from the device*/
    public boolean checkTutorialModeTerminateResponse(AndroidResponseDataPacketModel packet) {

        // This expects the 'T','E' pair from sendTutorialModeTerminate, so a start acknowledgment
        // fails here.
        byte STX = 0x36;    //'6' is received as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is received as Footer
        char result1 = 'T';
        char result2 = 'E';
        String result3 = "ACK"; //ACK is 3 Bytes received as Payload
        boolean checkingResult = false;

        if (STX == packet.getStartOfFrame()) {
            if (packet.getCommand1() == result1 && packet.getCommand2() == result2) {
                if (ETX == packet.getEndOfFrame()) {
                    if (packet.getPayload().equalsIgnoreCase(result3))
                        checkingResult = true;
                    else
                        checkingResult = false;
                } else
                    checkingResult = false;
            } else
                checkingResult = false;
        } else
            checkingResult = false;

        return checkingResult;
    }


    /*Utility Request to Receive Response from the device*/
    public boolean checkVitaModeResponse(AndroidResponseDataPacketModel packet) {

        // This expects the 'V','R' pair sent by sendVitaModeRequest.
        byte STX = 0x36;    //'6' is received as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is received as Footer
        char result1 = 'V';
        char result2 = 'R';
        String result3 = "ACK"; //ACK is 3 Bytes received as Payload
        boolean checkingResult = false;

        if (STX == packet.getStartOfFrame()) {
            if (packet.getCommand1() == result1 && packet.getCommand2() == result2) {
                if (ETX == packet.getEndOfFrame()) {
                    if (packet.getPayload().equalsIgnoreCase(result3))
                        checkingResult = true;
                    else
                        checkingResult = false;
                } else
                    checkingResult = false;
            } else
                checkingResult = false;
        } else
            checkingResult = false;

        return checkingResult;
    }


    /*Utility Request to Receive Response from the device*/
    public boolean checkVitaModeTerminateResponse(AndroidResponseDataPacketModel packet) {

        // This expects the 'V','E' pair from sendVitaModeTerminate, so a Vita start acknowledgment
        // fails here.
        byte STX = 0x36;    //'6' is received as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is received as Footer
        char result1 = 'V';
        char result2 = 'E';
        String result3 = "ACK"; //ACK is 3 Bytes received as Payload
        boolean checkingResult = false;

        if (STX == packet.getStartOfFrame()) {
            if (packet.getCommand1() == result1 && packet.getCommand2() == result2) {
                if (ETX == packet.getEndOfFrame()) {
                    if (packet.getPayload().equalsIgnoreCase(result3))
                        checkingResult = true;
                    else
                        checkingResult = false;
                } else
                    checkingResult = false;
            } else
                checkingResult = false;
        } else
            checkingResult = false;

        return checkingResult;
    }

    /*Utility Request to Receive Response from the device*/
    public boolean checkZenModeResponse(AndroidResponseDataPacketModel packet) {

        // This expects the 'Z','R' pair sent by sendZenModeRequest.
        byte STX = 0x36;    //'6' is received as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is received as Footer
        char result1 = 'Z';
        char result2 = 'R';
        String result3 = "ACK"; //ACK is 3 Bytes received as Payload
        boolean checkingResult = false;

        if (STX == packet.getStartOfFrame()) {
            if (packet.getCommand1() == result1 && packet.getCommand2() == result2) {
                if (ETX == packet.getEndOfFrame()) {
                    if (packet.getPayload().equalsIgnoreCase(result3))
                        checkingResult = true;
                    else
                        checkingResult = false;
                } else
                    checkingResult = false;
            } else
                checkingResult = false;
        } else
            checkingResult = false;

        return checkingResult;
    }


    /*Utility Request to Receive Response from the device*/
    public boolean checkZenModeTerminateResponse(AndroidResponseDataPacketModel packet) {

        // This expects the 'Z','E' pair from sendZenModeTerminate, so a Zen start acknowledgment
        // fails here.
        byte STX = 0x36;    //'6' is received as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is received as Footer
        char result1 = 'Z';
        char result2 = 'E';
        String result3 = "ACK"; //ACK is 3 Bytes received as Payload
        boolean checkingResult = false;

        if (STX == packet.getStartOfFrame()) {
            if (packet.getCommand1() == result1 && packet.getCommand2() == result2) {
                if (ETX == packet.getEndOfFrame()) {
                    if (packet.getPayload().equalsIgnoreCase(result3))
                        checkingResult = true;
                    else
                        checkingResult = false;
                } else
                    checkingResult = false;
            } else
                checkingResult = false;
        } else
            checkingResult = false;

        return checkingResult;
    }

    /*Utility Request to Receive LED Toggle Response from the device*/
    public boolean checkLedToggleResponse(AndroidResponseDataPacketModel packet) {

        byte STX = 0x36;    //'6' is received as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is received as Footer
        char result1 = 'L';
        String result3 = "ACK"; //ACK is 3 Bytes received as Payload
        boolean checkingResult = false;

        if (STX == packet.getStartOfFrame()) {
            // Only Cmd1 is compared, to match the '0' placeholder Cmd2 in sendLedToggleRequest.
            // Any second command character is accepted.
            if (packet.getCommand1() == result1) {
                if (ETX == packet.getEndOfFrame()) {
                    if (packet.getPayload().equalsIgnoreCase(result3))
                        checkingResult = true;
                    else
                        checkingResult = false;
                } else
                    checkingResult = false;
            } else
                checkingResult = false;
        } else
            checkingResult = false;

        return checkingResult;
    }

    /* Utility Request to Receive Battery Power General Response from the device*/
    public boolean checkBatteryPowerResponse(AndroidResponseDataPacketModel packet) {

        // This only tests for an "ACK" payload. The battery value itself comes from
        // getBatteryPowerResponse, which checks the same frame fields but returns the payload
        // instead.
        byte STX = 0x36;    //'6' is received as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is received as Footer
        char result1 = 'P';
        char result2 = 'R';
        String result3 = "ACK"; //ACK is 3 Bytes received as Payload
        boolean checkingResult = false;

        if (STX == packet.getStartOfFrame()) {
            if (packet.getCommand1() == result1 && packet.getCommand2() == result2) {
                if (ETX == packet.getEndOfFrame()) {
                    if (packet.getPayload().equalsIgnoreCase(result3))
                        checkingResult = true;
                    else
                        checkingResult = false;
                } else
                    checkingResult = false;
            } else
                checkingResult = false;
        } else
            checkingResult = false;

        return checkingResult;
    }

    /*Utility Request to Receive Serial NO General Response from the device*/
    public boolean checkSerialNoResponse(AndroidResponseDataPacketModel packet) {

        // This only tests for an "ACK" payload. The serial number itself comes from
        // getSerialNoResponse, which checks the same frame fields.
        byte STX = 0x36;    //'6' is received as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is received as Footer
        char result1 = 'S';
        char result2 = 'R';
        String result3 = "ACK"; //ACK is 3 Bytes received as Payload
        boolean checkingResult = false;

        if (STX == packet.getStartOfFrame()) {
            if (packet.getCommand1() == result1 && packet.getCommand2() == result2) {
                if (ETX == packet.getEndOfFrame()) {
                    if (packet.getPayload().equalsIgnoreCase(result3))
                        checkingResult = true;
                    else
                        checkingResult = false;
                } else
                    checkingResult = false;
            } else
                checkingResult = false;
        } else
            checkingResult = false;

        return checkingResult;
    }


    /*Utility to read the payload of the battery power response from the device.
     * Returns an empty string if the frame does not match.*/
    public String getBatteryPowerResponse(AndroidResponseDataPacketModel packet) {

        byte STX = 0x36;    //'6' is received as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is received as Footer
        char result1 = 'P';
        char result2 = 'R';
        // This stays empty unless the start byte, both command characters and the footer all
        // match. A matching frame with an empty payload also gives "", so the result alone cannot
        // tell the two cases apart.
        String result3 = "";

        if (STX == packet.getStartOfFrame()) {
            if (packet.getCommand1() == result1 && packet.getCommand2() == result2) {
                if (ETX == packet.getEndOfFrame()) {
                    // The payload is returned as received, with no "ACK" test, so an
                    // acknowledgment frame returns "ACK" here too.
                    result3 = packet.getPayload();
                }
            }
        }
        return result3;
    }

    /*Utility to read the payload of the serial number response from the device.
     * Returns an empty string if the frame does not match.*/
    public String getSerialNoResponse(AndroidResponseDataPacketModel packet) {

        byte STX = 0x36;    //'6' is received as Header START_OF_FRAME
        byte ETX = 0x0D;    //CR is received as Footer
        char result1 = 'S';
        char result2 = 'R';
        // As with the battery reply, an empty result means either a mismatched frame or an empty
        // payload.
        String result3 = "";

        if (STX == packet.getStartOfFrame()) {
            if (packet.getCommand1() == result1 && packet.getCommand2() == result2) {
                if (ETX == packet.getEndOfFrame()) {
                    result3 = packet.getPayload();
                }
            }
        }
        return result3;
    }

}
