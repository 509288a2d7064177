import com.fazecast.jSerialComm.SerialPort;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.InputMismatchException;
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Main extends JPanel {
	private static final long serialVersionUID = -8085250995852114475L;
	JFrame windows = null;
	JComboBox<String> rules = null;
	String[] rulebook = {"Rulebook", 
			"CSX-SBD: CSX System Standard / Seaboard Color-Light", 
			"CSX-CS: CSX Chessie System / C&O Color-Light", 
			"CSX-CR: CSX Conrail Color-Light", 
			"CN-R: CN Route Color-Light", 
			"CN-S: CN Speed Color-Light", 
			"CN-BLE: CN Bessemer & Lake Erie Color-Light", 
			"LS&I: Lake Superior and Ishpeming Color-Light", 
			"BNSF: BNSF Railway Color-Light", 
			"AMTK-AML: Amtrak Michigan Line Color-Light", 
			"NS-CR: NS Conrail Territory Color-Light", 
			"NS-NW: NS N&W Territory Color-Light", 
			"NS-SOU: NS Southern Territory Color-Light", 
			"NYC: New York Central Color-Light", 
			"UPRR: Union Pacific Color-Light", 
			"CROR: Canadian Railroad Operating Rules Color-Light", 
			"NORAC: NORAC Color-Light", 
			"ROTATE: Cycle through all indications every XX seconds", 
			"RANDOM: Cycle through indications at random"};
	JComboBox<String> aspectList = null;
	JButton listOK = null;
	InputStream in = null;
	OutputStream out = null;
	String ruleSelected = "";
	JLabel currentAspect = null;
	JButton resetBtn = null;
	JTextField timeSec = null;
	JButton timeOK = null;
	JButton cycleKill = null;
	boolean frtError = false;
	JLabel frmtError = null;
	JLabel currentIndication = null;
	boolean rotate = false;
	SerialPort comPort = null;
	JButton ruleOK = null;
	boolean portOpen = false;
	JLabel portError1 = null;
	JLabel portError2 = null;
	JButton retry = new JButton("Click here to retry");
	int attempt = 0;
	String indicationNum = "";
	
	void readArduino() throws IOException{
		char digit = '\0';
		while(digit != '\u0006'){
			System.out.print(digit);
			int data = in.read();
			if(data == -1){
				throw new EOFException("The Arduino's port has closed.");
			}
			digit = (char)data;
			if(rotate && digit != '\u0006'){
				indicationNum+=digit;
			}
		}
	}
	
	void sendArduino(String command) throws IOException{
		System.out.println(command);
		out.write(command.getBytes());
	}
	
	void init(Main disp){
		windows = new JFrame();
		windows.setTitle("Signal Controller");
		windows.setLayout(new GridLayout(3, 1));
		windows.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		rules = new JComboBox<String>(rulebook);
		ruleOK = new JButton("OK");
		ruleOK.addActionListener(new ruleClick());
	}
	
	void openPort() throws IOException{
		SerialPort[] portList = SerialPort.getCommPorts();
		System.out.println("Select a port: ");
		int portNum = 1;
		for(SerialPort port : portList){
			System.out.println((portNum++) +". " + port.getSystemPortName());
		}
		//Select port
		Scanner scan = new Scanner(System.in);
		comPort = portList[scan.nextInt()-1];
		if(!comPort.openPort()){
			throw new IOException("Port failed to open.");
		}
		scan.close();
	}
	
	void addALretry(){
		retry.addActionListener(new retryClick());
	}
	
	public static void main(String[] args) throws IOException{
		Main disp = new Main();
		disp.portOpen = false;
		disp.init(disp);
		try{
			disp.openPort();
			disp.portOpen = true;
		}catch(IndexOutOfBoundsException | InputMismatchException | IOException e){
			disp.portError1 = new JLabel("Port failed to open.");
			disp.windows.add(disp.portError1);
			disp.portError2 = new JLabel("Ensure that the Arduino is plugged in and that nothing else is using the serial port.");
			disp.windows.add(disp.portError2);
			disp.addALretry();
			disp.windows.add(disp.retry);
			disp.windows.pack();
			disp.windows.setVisible(true);
		}
		if(!disp.portOpen){
			while(!disp.portOpen){
				System.out.flush();
			}
			System.out.flush();
			disp.windows.remove(disp.portError1);
			disp.windows.remove(disp.portError2);
			disp.windows.remove(disp.retry);
		}
		disp.windows.add(disp.rules);
		disp.windows.add(disp.ruleOK);
		disp.windows.pack();
		disp.windows.setVisible(true);
		//Initialize port
		disp.comPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING,0,0);
		disp.in = disp.comPort.getInputStream();
		disp.out = disp.comPort.getOutputStream();		
		//Sync
		char[] displayName = new char[16];
		for(int i = 0; i < 16; i++){
			displayName[i] = (char)disp.in.read();
		}
		while(!new String(displayName).equals("SignalController")){
			int data = disp.in.read();
			if(data == -1){
				throw new EOFException("The Arduino's port has closed.");
			}
			for(int j = 0; j < 15; j++){
				displayName[j] = displayName[j+1];
			}
			displayName[15] = (char)data;
		}
		System.out.print(displayName);
		while(true){
			disp.readArduino();
			if(disp.rotate){
				disp.currentIndication.setText("Indication # " + disp.indicationNum);
				disp.windows.repaint();
				disp.indicationNum = "";
			}
		}
	}
	
	class ruleClick implements ActionListener{
		
		@Override
		public void actionPerformed(ActionEvent e) {
			ruleSelected = (String) rules.getSelectedItem();
			try{
				if(ruleSelected.equals(rulebook[1])){
					sendArduino("CSX-SBD");
					String[] aspects = {//Buttons for Seaboard 1281-1298
							"Aspect",
							"CSX 1281  - Clear",
							"CSX 1281B - Approach Limited",
							"CSX 1281C - Limited Clear",
							"CSX 1281D - Limited Approach",
							"CSX 1282  - Approach Medium",
							"CSX 1282A - Advance Approach",
							"CSX 1283  - Medium Clear",
							"CSX 1283A - Medium Approach Medium",
							"CSX 1283B - Medium Approach Slow",
							"CSX 1283C - Medium Advance Approach",
							"CSX 1284  - Approach Slow",
							"CSX 1285  - Approach",
							"CSX 1286  - Medium Approach",
							"CSX 1287  - Slow Clear",
							"CSX 1288  - Slow Approach",
							"CSX 1290  - Restricting",
							"CSX 1291  - Restricted Proceed",
							"CSX 1292  - Stop",
							"CSX 1293  - Stop and Check",
							"CSX 1294  - Stop and Open Switch",
							"CSX 1298  - Grade",
							"BACK"};
					aspectList = new JComboBox<String>(aspects);
					listOK = new JButton("OK");
					listOK.addActionListener(new aspectListClick());
					windows.add(aspectList);
					windows.add(listOK);
					windows.pack();
				}else if(ruleSelected.equals(rulebook[2])){
					sendArduino("CSX-CS");
				}else if(ruleSelected.equals(rulebook[3])){
					sendArduino("CSX-CR");
				}else if(ruleSelected.equals(rulebook[4])){
					sendArduino("CN-R");
				}else if(ruleSelected.equals(rulebook[5])){
					sendArduino("CN-S");
				}else if(ruleSelected.equals(rulebook[6])){
					sendArduino("CN-BLE");
				}else if(ruleSelected.equals(rulebook[7])){
					sendArduino("LS&I");
				}else if(ruleSelected.equals(rulebook[8])){
					sendArduino("BNSF");
				}else if(ruleSelected.equals(rulebook[9])){
					sendArduino("AMTK-AML");
				}else if(ruleSelected.equals(rulebook[10])){
					sendArduino("NS-CR");
				}else if(ruleSelected.equals(rulebook[11])){
					sendArduino("NS-NW");
				}else if(ruleSelected.equals(rulebook[12])){
					sendArduino("NS-SOU");
				}else if(ruleSelected.equals(rulebook[13])){
					sendArduino("NYC");
				}else if(ruleSelected.equals(rulebook[14])){
					sendArduino("UPRR");
				}else if(ruleSelected.equals(rulebook[15])){
					sendArduino("CROR");
				}else if(ruleSelected.equals(rulebook[16])){
					sendArduino("NORAC");
				}else if(ruleSelected.equals(rulebook[17])){
					sendArduino("ROTATE");
					timeSec = new JTextField("Enter time from 1 to 99 seconds");
					timeOK = new JButton("OK");
					timeOK.addActionListener(new timeClick());
					windows.add(timeSec);
					windows.add(timeOK);
					windows.pack();
				}else if(ruleSelected.equals(rulebook[18])){
					sendArduino("RANDOM");
					timeSec = new JTextField("Enter time from 1 to 99 seconds");
					timeOK = new JButton("OK");
					timeOK.addActionListener(new timeClick());
					windows.add(timeSec);
					windows.add(timeOK);
					windows.pack();
				}
				
			}catch(IOException ie){}
		}
	}
	
	class aspectListClick implements ActionListener{
		String aspectSelected = "";

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				aspectSelected = (String) aspectList.getSelectedItem();
				if(aspectSelected.equals("CSX 1281  - Clear")){
					sendArduino("CSX 1281");
				}else if(aspectSelected.equals("CSX 1281B - Approach Limited")){
					sendArduino("CSX 1281B");
				}else if(aspectSelected.equals("CSX 1281C - Limited Clear")){
					sendArduino("CSX 1281C");
				}else if(aspectSelected.equals("CSX 1281D - Limited Approach")){
					sendArduino("CSX 1281D");
				}else if(aspectSelected.equals("CSX 1282  - Approach Medium")){
					sendArduino("CSX 1282");
				}else if(aspectSelected.equals("CSX 1282A - Advance Approach")){
					sendArduino("CSX 1282A");
				}else if(aspectSelected.equals("CSX 1283  - Medium Clear")){
					sendArduino("CSX 1283");
				}else if(aspectSelected.equals("CSX 1283A - Medium Approach Medium")){
					sendArduino("CSX 1283A");
				}else if(aspectSelected.equals("CSX 1283B - Medium Approach Slow")){
					sendArduino("CSX 1283B");
				}else if(aspectSelected.equals("CSX 1283C - Medium Advance Approach")){
					sendArduino("CSX 1283C");
				}else if(aspectSelected.equals("CSX 1284  - Approach Slow")){
					sendArduino("CSX 1284");
				}else if(aspectSelected.equals("CSX 1285  - Approach")){
					sendArduino("CSX 1285");
				}else if(aspectSelected.equals("CSX 1286  - Medium Approach")){
					sendArduino("CSX 1286");
				}else if(aspectSelected.equals("CSX 1287  - Slow Clear")){
					sendArduino("CSX 1287");
				}else if(aspectSelected.equals("CSX 1288  - Slow Approach")){
					sendArduino("CSX 1288");
				}else if(aspectSelected.equals("CSX 1290  - Restricting")){
					sendArduino("CSX 1290");
				}else if(aspectSelected.equals("CSX 1291  - Restricted Proceed")){
					sendArduino("CSX 1291");
				}else if(aspectSelected.equals("CSX 1292  - Stop")){
					sendArduino("CSX 1292");
				}else if(aspectSelected.equals("CSX 1293  - Stop and Check")){
					sendArduino("CSX 1293");
				}else if(aspectSelected.equals("CSX 1294  - Stop and Open Switch")){
					sendArduino("CSX 1294");
				}else if(aspectSelected.equals("CSX 1298  - Grade")){
					sendArduino("CSX 1298");
				}else if(aspectSelected.equals("BACK")){
					sendArduino("BACK");
					windows.remove(listOK);
					windows.remove(aspectList);
					windows.repaint();
				}
			} catch (IOException e1) {
				return;
			}
			if(!aspectSelected.equals("BACK")){
				if(currentAspect != null){
					windows.remove(currentAspect);
					windows.remove(resetBtn);
				}
				currentAspect = new JLabel("Currently displaying " + aspectSelected);
				resetBtn = new JButton("Return to menu");
				resetBtn.addActionListener(new resetClick());
				windows.add(currentAspect);
				windows.add(resetBtn);
				windows.pack();
			}
		}
		
	}
	
	class resetClick implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				sendArduino("Reset");
				windows.remove(currentAspect);
				windows.remove(resetBtn);
				windows.repaint();
			} catch (IOException e1) {}
		}
		
	}
	
	class timeClick implements ActionListener{
		
		@Override
		public void actionPerformed(ActionEvent e) {
			try{
				int time = Integer.parseInt(timeSec.getText());
				if(time < 1 || time > 99){
					throw new NumberFormatException("Time out of range");
				}
				if(frtError){
					frtError = false;
					windows.remove(frmtError);
					windows.repaint();
				}
				sendArduino(Integer.toString(time));
				cycleKill = new JButton("Click to terminate cycle");
				cycleKill.addActionListener(new cycleKillClick());
				currentIndication = new JLabel("Random Indication");
				rotate = true;
				windows.add(currentIndication);
				windows.add(cycleKill);
				windows.pack();
			}catch(NumberFormatException nfe){
				System.out.print("\nPlease enter in a number from 1 - 99");
				if(frtError){
					windows.remove(frmtError);
				}
				frmtError = new JLabel("Please enter in a number from 1 - 99");
				windows.add(frmtError);
				windows.pack();
				frtError = true;
			} catch (IOException e1) {}
		}
		
	}
	
	class cycleKillClick implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent evt) {
			try {
				sendArduino("KILL");
				windows.remove(cycleKill);
				windows.remove(timeOK);
				windows.remove(timeSec);
				windows.repaint();
				rotate = false;
			} catch (IOException e) {}
		}
	}
	
	class retryClick implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			try{
				openPort();
				portOpen = true;
			}catch(ArrayIndexOutOfBoundsException | InputMismatchException | IOException ie){
				portError1.setText("Still cannot access the port. Attempt: " + ++attempt);
				windows.repaint();
			}
		}
		
	}
	
}
