import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Arrays;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MainTest {
	Main disp = null;
	ByteArrayOutputStream arduino = null;
	
	@Before
	public void setUp(){
		disp = new Main();
		disp.init(disp);
		disp.windows.add(disp.rules);
		disp.windows.add(disp.ruleOK);
		arduino = new ByteArrayOutputStream();
		disp.out = arduino;
	}
	
	@After
	public void tearDown(){
		disp.windows.dispose();
	}
	
	String sent(){
		String command = arduino.toString();
		arduino.reset();
		return command;
	}
	
	boolean shown(Component c){
		return Arrays.asList(disp.windows.getContentPane().getComponents()).contains(c);
	}
	
	void chooseRule(int index){
		disp.rules.setSelectedIndex(index);
		disp.ruleOK.doClick();
	}
	
	void chooseAspect(String aspect){
		disp.aspectList.setSelectedItem(aspect);
		disp.listOK.doClick();
	}
	
	void enterTime(String text){
		disp.timeSec.setText(text);
		disp.timeOK.doClick();
	}
	
	@Test
	public void rulebookSendsItsCodeAndAddsItsChoices(){
		chooseRule(1);
		assertEquals("CSX-SBD", sent());
		assertTrue(shown(disp.aspectList) && shown(disp.listOK));
		chooseRule(17);
		assertEquals("ROTATE", sent());
		assertTrue(shown(disp.timeSec) && shown(disp.timeOK));
	}
	
	@Test
	public void aspectSendsItsCodeAndBackRemovesTheList(){
		chooseRule(1);
		sent();
		chooseAspect("CSX 1292  - Stop");
		assertEquals("CSX 1292", sent());
		assertEquals("Currently displaying CSX 1292  - Stop", disp.currentAspect.getText());
		assertEquals("Return to menu", disp.resetBtn.getText());
		assertTrue(shown(disp.currentAspect) && shown(disp.resetBtn));
		chooseAspect("BACK");
		assertEquals("BACK", sent());
		assertFalse(shown(disp.aspectList) || shown(disp.listOK));
	}
	
	@Test
	public void returnToMenuSendsReset(){
		chooseRule(1);
		chooseAspect("CSX 1281  - Clear");
		sent();
		disp.resetBtn.doClick();
		assertEquals("Reset", sent());
		assertFalse(shown(disp.currentAspect) || shown(disp.resetBtn));
	}
	
	@Test
	public void cycleTimeSendsANumberOnly(){
		chooseRule(17);
		sent();
		disp.timeOK.doClick();
		assertEquals("", sent());
		assertEquals("Please enter in a number from 1 - 99", disp.frmtError.getText());
		assertTrue(shown(disp.frmtError));
		assertFalse(disp.rotate);
		enterTime("5");
		assertEquals("5", sent());
		assertTrue(disp.rotate);
		assertFalse(shown(disp.frmtError));
		assertEquals("Click to terminate cycle", disp.cycleKill.getText());
		assertTrue(shown(disp.currentIndication) && shown(disp.cycleKill));
	}
	
	@Test
	public void terminateCycleSendsKill(){
		chooseRule(18);
		enterTime("5");
		sent();
		disp.cycleKill.doClick();
		assertEquals("KILL", sent());
		assertFalse(shown(disp.cycleKill) || shown(disp.timeSec) || shown(disp.timeOK));
		assertFalse(disp.rotate);
	}
	
	@Test(timeout = 10000)
	public void indicationNumberLeavesOutTheAck() throws Exception{
		disp.in = new ByteArrayInputStream("12\u0006".getBytes());
		disp.rotate = true;
		disp.readArduino();
		assertEquals("12", disp.indicationNum);
		disp.indicationNum = "";
		disp.in = new ByteArrayInputStream("12\u0006".getBytes());
		disp.rotate = false;
		disp.readArduino();
		assertEquals("", disp.indicationNum);
		disp.in = new ByteArrayInputStream("12".getBytes());
		try{
			disp.readArduino();
			fail("read past the end of the stream");
		}catch(EOFException e){}
	}
	
	@Test
	public void retryWithAPortNotOnTheListCountsTheAttempt(){
		InputStream console = System.in;
		System.setIn(new ByteArrayInputStream("0\n".getBytes()));
		try{
			disp.portError1 = new JLabel("Port failed to open.");
			disp.addALretry();
			disp.retry.doClick();
			assertEquals("Still cannot access the port. Attempt: 1", disp.portError1.getText());
			assertFalse(disp.portOpen);
		}finally{
			System.setIn(console);
		}
	}
}
