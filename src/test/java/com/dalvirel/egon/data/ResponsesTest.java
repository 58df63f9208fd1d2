/*
 * Robolectric tests that feed canned answers into the response classes and check what each parses
 * or which EgonException message it raises. The answer helper turns text into a reader, and fails
 * checks the message. DATA is the shared configuration that the data, state and storage tests
 * start from. Each test builds its own objects, but within a test later steps rely on state left
 * by earlier ones. The temporary folder gives the file that data and config are written to and
 * read back from.
 */
package com.dalvirel.egon.data;

import static org.junit.Assert.*;

import com.dalvirel.egon.EgonException;
import com.dalvirel.egon.data.elements.EgonDIMM;
import com.dalvirel.egon.data.elements.EgonElement;
import com.dalvirel.egon.data.elements.EgonElementsGroup;
import com.dalvirel.egon.data.elements.EgonROLL;
import com.dalvirel.egon.data.elements.EgonSW;
import com.dalvirel.egon.data.elements.EgonTMPSET;
import com.dalvirel.egon.data.elements.EgonW_D;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules by which the unit's answers are read. */
@RunWith(RobolectricTestRunner.class)
public class ResponsesTest {

	/**
	 * Gives each test a fresh directory for the written file, deleted after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static BufferedReader answer(String text) {
		return new BufferedReader(new StringReader(text));
	}

	private interface Parse {
		void run() throws Exception;
	}

	/**
	 * Passes only when the call throws an EgonException with exactly this message. A normal return
	 * reaches fail, whose AssertionError is not caught here, and any other exception type
	 * propagates.
	 */
	private static void fails(String message, Parse parse) throws Exception {
		try {
			parse.run();
			fail("expected " + message);
		} catch (EgonException ex) {
			assertEquals(message, ex.getMessage());
		}
	}

	/**
	 * Seven elements: id 4 is disabled and id 5 has an unknown type. Group 1 lists ids 3, "empty",
	 * 4 and 1, and group 2 is disabled, so the data test expects both filtered out.
	 */
	private static final String DATA = "<egon_data><info a='b'><x/></info><elements>\n"
			+ "<element id='1' type='SW' name='Light' enabled='yes'/>\n"
			+ "<element id='2' type='TMPSET' name='Heat' enabled='yes' value='15,25'/>\n"
			+ "<element id='3' type='DIMM' name='Lamp' enabled='yes'/>\n"
			+ "<element id='4' type='SW' name='Off' enabled='no'/>\n"
			+ "<element id='5' type='XYZ' name='Unknown' enabled='yes'/>\n"
			+ "<element id='6' type='ROLL' name='Blind' enabled='yes'/>\n"
			+ "<element id='7' type='W_D' name='Wind' enabled='yes'/>\n"
			+ "</elements><groups>\n"
			+ "<group id='1' name='First' enabled='yes' default='yes'><element id='3'/><element id='empty'/><element id='4'/><element id='1'/></group>\n"
			+ "<group id='2' name='Hidden' enabled='no'><element id='1'/></group>\n"
			+ "<group id='3' name='Second' enabled='yes'><element id='2'/></group>\n"
			+ "</groups></egon_data>";

	/**
	 * Keeps list order so that the order of parsed elements can be asserted, not just their set.
	 */
	private static List<Integer> ids(List<EgonElement> elements) {
		List<Integer> ids = new ArrayList<Integer>();
		for (EgonElement element : elements) {
			ids.add(element.getId());
		}
		return ids;
	}

	@Test
	public void anyAnswerOfNoAuthorizationIsNoAuth() throws Exception {
		// The same "No authorization." text gives no_auth for three answer types, with or without
		// a trailing newline.
		fails("no_auth", () -> new EgonStates(answer("No authorization.\n")));
		fails("no_auth", () -> new EgonData(answer("No authorization.")));
		fails("no_auth", () -> new EgonAction(answer("No authorization.")));
	}

	@Test
	public void deviceAnswerGivesTheTokenOrNoAuth() throws Exception {
		// A zero token means no_auth, while an answer with no device key, or no answer at all, is
		// invalid_response.
		assertEquals("1234", new EgonDevice(answer("device=1234\n")).getDevice());
		fails("no_auth", () -> new EgonDevice(answer("device=0")));
		fails("invalid_response", () -> new EgonDevice(answer("token=1234")));
		fails("invalid_response", () -> new EgonDevice(answer("")));
	}

	@Test
	public void actionAnswerMustBeOk() throws Exception {
		new EgonAction(answer("OK\n"));
		fails("invalid_response", () -> new EgonAction(answer("ERROR")));
		fails("invalid_response", () -> new EgonAction(answer("")));
	}

	@Test
	public void statesSkipElementsWithoutStateAndRejectOtherTags() throws Exception {
		EgonStates states = new EgonStates(answer("<egon_data><element_states>"
				+ "<element id='1' value='on'/><element id='2' value='-'/><element id='3' value='40'/>"
				+ "</element_states></egon_data>"));
		// Three entries give two states, and id 2, whose value is "-", reads back as null. The map
		// is keyed by the integer id.
		assertEquals(2, states.getStates().size());
		assertEquals("on", states.getStates().get(1));
		assertNull(states.getStates().get(2));
		// An unknown tag, an element without an id, and a foreign root element are all rejected.
		fails("invalid_response", () -> new EgonStates(answer("<egon_data><other/></egon_data>")));
		fails("invalid_response", () -> new EgonStates(answer(
				"<egon_data><element_states><element value='on'/></element_states></egon_data>")));
		fails("invalid_response", () -> new EgonStates(answer("<html/>")));
	}

	@Test
	public void dataKeepsEnabledKnownElementsAndTheDefaultGroupAsFavourite() throws Exception {
		EgonData data = new EgonData(answer(DATA));
		// Disabled id 4 and unknown-type id 5 are dropped, and the others keep file order. Group 1
		// becomes [3, 1] because the non-numeric and disabled ids are skipped.
		assertEquals(Arrays.asList(1, 2, 3, 6, 7), ids(data.getElements()));
		assertEquals(2, data.getGroups().size());
		assertEquals("First", data.getGroups().get(0).getName());
		assertEquals(Arrays.asList(3, 1), data.getGroups().get(0).getElementsId());
		assertEquals(Arrays.asList(3, 1), data.getFavoriteGroup().getElementsId());
		List<String> types = new ArrayList<String>();
		for (EgonElementsGroup group : data.getElementsGroups()) {
			types.add(group.getName());
		}
		// The per-type groups come out in this fixed order, not in the order the types first
		// appear in DATA.
		assertEquals(Arrays.asList("EgonSW", "EgonROLL", "EgonDIMM", "EgonTMPSET", "EgonW_D"), types);

		EgonData noDefault = new EgonData(answer(DATA.replace("default='yes'", "")));
		// Without a default group, the favourite is an empty group rather than null.
		assertTrue(noDefault.getFavoriteGroup().getElementsId().isEmpty());
		fails("invalid_response", () -> new EgonData(answer(
				"<egon_data><elements><element id='9' type='TMPSET' name='No range' enabled='yes'/></elements></egon_data>")));
	}

	@Test
	public void statesAreSetOnTheirElementsAndBadOnesReportedAfterTheRest() throws Exception {
		EgonData data = new EgonData(answer(DATA));
		// The test expects no exception here even with the "???" value and the unknown id 99.
		data.setStates(new EgonStates(answer("<egon_data><element_states>"
				+ "<element id='1' value='on'/><element id='3' value='???'/><element id='99' value='1'/>"
				+ "</element_states></egon_data>")));
		assertEquals(EgonSW.State.ON, ((EgonSW) data.getElementById(1)).getState());
		// "dim" is bad for the switch, but the dimmer still receives 60 before the error surfaces,
		// as the next assertion shows.
		fails("invalid_element_state", () -> data.setStates(new EgonStates(answer("<egon_data><element_states>"
				+ "<element id='1' value='dim'/><element id='3' value='60'/></element_states></egon_data>"))));
		assertEquals(60, ((EgonDIMM) data.getElementById(3)).getState());
		// A non-numeric dimmer value is reported as invalid_response, not invalid_element_state.
		fails("invalid_response", () -> data.setStates(new EgonStates(answer(
				"<egon_data><element_states><element id='3' value='x'/></element_states></egon_data>"))));
	}

	@Test
	public void elementStatesKeepToTheirRanges() throws Exception {
		EgonData data = new EgonData(answer(DATA));
		EgonDIMM dimm = (EgonDIMM) data.getElementById(3);
		// 49.5 is rounded to 50. The rejected 101 leaves the state at 50.
		dimm.setState("49.5");
		assertEquals(50, dimm.getState());
		fails("invalid_element_state", () -> dimm.setState("101"));
		assertEquals(50, dimm.getState());
		EgonTMPSET tmpset = (EgonTMPSET) data.getElementById(2);
		// The limits come from value='15,25', so 25.5 is over the maximum.
		assertEquals(15, tmpset.getMinValue());
		assertEquals(25, tmpset.getMaxValue());
		fails("invalid_element_state", () -> tmpset.setState("25.5"));
		EgonROLL roll = (EgonROLL) data.getElementById(6);
		roll.setState("down_stop");
		assertEquals(EgonROLL.State.DOWN_STOP, roll.getState());
		// Lower-case "down_stop" is accepted but "UP_RUN" is not.
		fails("invalid_element_state", () -> roll.setState("UP_RUN"));
		EgonW_D wind = (EgonW_D) data.getElementById(7);
		wind.setState("7");
		assertEquals(EgonW_D.State.SZ, wind.getState());
		fails("invalid_element_state", () -> wind.setState("8"));
	}

	@Test
	public void storedDataAndConfigReadBackAsWritten() throws Exception {
		EgonData data = new EgonData(answer(DATA));
		// Swaps the favourite from [3, 1] to [1, 3], so the read-back check at the favourite
		// proves that order is stored.
		data.getFavoriteGroup().swapElements(0, 1);
		((EgonSW) data.getElementById(1)).setState("on");
		File file = folder.newFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			data.write(out);
		}
		EgonData read;
		try (FileInputStream in = new FileInputStream(file)) {
			read = new EgonData(in);
		}
		assertEquals(ids(data.getElements()), ids(read.getElements()));
		assertEquals(Arrays.asList(1, 3), read.getFavoriteGroup().getElementsId());
		assertEquals("Second", read.getGroups().get(1).getName());
		assertEquals(EgonSW.State.ON, ((EgonSW) read.getElementById(1)).getState());
		assertEquals(5, read.getElementsGroups().size());

		// The two configs differ only in the newlines between tags, and the test expects them to
		// be equal. A different root content makes them unequal.
		EgonConfig config = new EgonConfig(answer("<egon_data>\n<elements/>\n</egon_data>\n"));
		assertTrue(config.equals(new EgonConfig(answer("<egon_data><elements/></egon_data>"))));
		assertFalse(config.equals(new EgonConfig(answer("<egon_data><groups/></egon_data>"))));
		try (FileOutputStream out = new FileOutputStream(file)) {
			config.write(out);
		}
		try (FileInputStream in = new FileInputStream(file)) {
			assertTrue(config.equals(new EgonConfig(in)));
		}
	}
}
