package com.pn.elreza.tinke.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pn.elreza.tinke.bluetooth.model.AndroidResponseDataPacketModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CommProtocolTest {

	private final CommProtocol protocol = new CommProtocol();

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static AndroidResponseDataPacketModel reply(String s) {
		return new AndroidResponseDataPacketModel(ascii(s));
	}

	@Test
	public void requestsAreSixAModeCommandsAndCarriageReturn() {
		assertArrayEquals(ascii("6ATR000\r"), protocol.sendTutorialModeRequest());
		assertArrayEquals(ascii("6ATE000\r"), protocol.sendTutorialModeTerminate());
		assertArrayEquals(ascii("6AVR000\r"), protocol.sendVitaModeRequest());
		assertArrayEquals(ascii("6AZE000\r"), protocol.sendZenModeTerminate());
		assertArrayEquals(ascii("6APR000\r"), protocol.sendBatteryPowerRequest());
		assertArrayEquals(ascii("6ASR000\r"), protocol.sendSerialNoRequest());
	}

	@Test
	public void acknowledgementMustEchoTheCommandAndEndTheFrame() {
		assertTrue(protocol.checkTutorialModeResponse(reply("6TRACK\r")));
		assertTrue(protocol.checkVitaModeResponse(reply("6VRack\r")));
		assertFalse(protocol.checkTutorialModeResponse(reply("6TEACK\r")));
		assertFalse(protocol.checkTutorialModeTerminateResponse(reply("6TEACK\n")));
		assertFalse(protocol.checkZenModeResponse(reply("6ZRNAK\r")));
		assertFalse(protocol.checkZenModeResponse(reply("7ZRACK\r")));
	}

	@Test
	public void payloadsComeOnlyFromTheirOwnReplies() {
		assertEquals("AB12C\u0001\u0002\u0003", protocol.getSerialNoResponse(reply("6SRAB12C\u0001\u0002\u0003\r")));
		assertEquals("", protocol.getSerialNoResponse(reply("6PR\u0001\u002c\r")));
		assertEquals("\u0001\u002c", protocol.getBatteryPowerResponse(reply("6PR\u0001\u002c\r")));
	}
}
