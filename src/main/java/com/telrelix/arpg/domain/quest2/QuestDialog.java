/*
 * Dialog data for a quest read from XML: two NPC dialog blocks, each with NPC text, a
 * button-trigger list and a command that may carry its own trigger. load reads both npcdlg blocks,
 * formats the texts through TableBuilder, and fills parallel two-slot arrays. Slot 0 comes from
 * npcdlg1 and slot 1 from npcdlg2. parseTriggers builds the button triggers and logs creation
 * errors rather than rethrowing them.
 */
package com.telrelix.arpg.domain.quest2;

import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.triggers.NpcTrigger;
import com.telrelix.arpg.domain.triggers.NpcTriggerManager;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.TableBuilder;
import com.telrelix.util.time.XmlUtil;

import java.util.Arrays;

import org.w3c.dom.Element;

/**
 * 任务 对话数据
 * 
 *
 */
public class QuestDialog {
	private String sketch = null;

    private String[] npcDialogs;
    private NpcTrigger[][] dialogTriggers;
    private String[] commands;
    private NpcTrigger[] commandTriggers;

    /**
     * Returns one slot per '|'-separated component, so indexes follow the text. An empty
     * component, or one whose creation or subload throws, leaves its slot null; for example
     * "A;1||B" gives [A, null, B].
     */
    private NpcTrigger[] parseTriggers(String string) {
        String[] components = string.split("\\|");
        NpcTrigger[] triggers = new NpcTrigger[components.length];
        for (int index = 0; index < components.length; index += 1) {
        	
            String component = components[index];
            
            
            String[] segments = component.split("\\;");
            if ((segments.length == 0) || (segments[0].equals(""))) {
                ;
            } else {
                try {
                    NpcTrigger trigger = NpcTriggerManager.getInstance().createTrigger(segments[0]);
                    if (segments.length > 1) {
                        String[] datas = Arrays.copyOfRange(segments, 1, segments.length);
                        trigger.subload(datas);
                    }
                    triggers[index] = trigger;
                } catch (Exception ex) {
                    Logger2.logFatal(ex);
                }
            }
        }
        return triggers;
    }

    public String getSketch() {
        return this.sketch;
    }

    public void load(Element element) throws IllegalAccessException, InstantiationException {
        String sketch="";
    	String npcdialogue1_1;
        String npcdialogue1_2;
        String button1;
        String button2;
        String command1;
        String command2;
    	
        NpcTrigger[] commandTriggerVector;

        sketch = XmlUtil.getChildText(element, "sketch");

        Element db1 = XmlUtil.getChild(element, "npcdlg1");
        Element db2 = XmlUtil.getChild(element, "npcdlg2");

        npcdialogue1_1 = XmlUtil.getChildText(db1, "npcdialogue1");
        npcdialogue1_2 = XmlUtil.getChildText(db2, "npcdialogue1");

        button1 = XmlUtil.getChildText(db1, "button");
        button1=button1.trim();
        button2 = XmlUtil.getChildText(db2, "button");
        button2=button2.trim();

        // The first block's command comes from the command1 child and the second block's from
        // command2.
        command1 = XmlUtil.getChildText(db1, "command1");
        command2 = XmlUtil.getChildText(db2, "command2");

        // A command "name;Trigger;x;y" splits into the command name, a trigger type created
        // through the trigger service, and [x, y] as its subload arguments. With no semicolon the
        // whole text stays the command and its trigger slot stays null.
        String[] cmd1 = command1.split(";");
        String[] cmd2 = command2.split(";");
        
        commandTriggerVector = new NpcTrigger[2];
        NpcTrigger ct1,ct2;
        if (cmd1.length > 1) {
            command1 = cmd1[0];
            ct1=GameServices.TRIGGER_SERVICE.createTrigger(cmd1[1]);
            String[] args = new String[cmd1.length - 2];
            System.arraycopy(cmd1, 2, args, 0, args.length);
           ct1.subload(args);
           commandTriggerVector[0]=ct1;
        }
        if (cmd2.length > 1) {
            command2 = cmd2[0];
            ct2=GameServices.TRIGGER_SERVICE.createTrigger(cmd2[1]);
            String[] args = new String[cmd2.length - 2];
            System.arraycopy(cmd2, 2, args, 0, args.length);
            ct2.subload(args);
            commandTriggerVector[1]=ct2;
        }
        
       
    	this.sketch = sketch;
        this.npcDialogs = new String[2];
        this.commands = new String[2];

        // Whitespace-only text becomes an empty string. Other text is passed untrimmed to
        // appendFormatted.
        this.npcDialogs[0] = npcdialogue1_1.trim().isEmpty() ? "" : new TableBuilder().appendFormatted(npcdialogue1_1, "cs", "#000000", 22).toString();
        
        this.npcDialogs[1] = npcdialogue1_2.trim().isEmpty() ? "" : new TableBuilder().appendFormatted(npcdialogue1_2, "cs", "#000000", 22).toString();
        
        
        

       // both rows start as empty arrays, not null
       this.dialogTriggers = new NpcTrigger[2][0];
        
       // Buttons were trimmed above, so a whitespace-only button leaves its row as an empty array.
       if (!button1.isEmpty()) this.dialogTriggers[0] = parseTriggers(button1);
       if (!button2.isEmpty()) this.dialogTriggers[1] = parseTriggers(button2);
        
        this.commands[0] = command1;
        this.commands[1] = command2;
       
       
       // Slots whose command had no trigger part stay null.
       this.commandTriggers=commandTriggerVector;
       

    }

    public String[] getNpcDialogs() {
        return this.npcDialogs;
    }

    public NpcTrigger[][] getDialogTriggers() {
        return this.dialogTriggers;
    }

    public String[] getCommands() {
        return this.commands;
    }

    /**
     * Returns the same array as getCommands.
     */
    public String[] getCommandsAlt() {
        return this.commands;
    }

    public NpcTrigger[] getCommandTriggers() {
        return this.commandTriggers;
    }

}
