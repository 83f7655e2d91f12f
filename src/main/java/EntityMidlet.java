/*
 * MIDlet that builds the shared menu canvas with a demo entry, a stage list and help pages, and
 * keeps the highest unlocked stage in a one-byte record of the TheEntity record store. startApp
 * reads the stored level before recomponerNiveles rebuilds the stage list, and that rebuild needs
 * menu to exist already; escribirNivMax writes maxLevel back.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class EntityMidlet extends MIDlet
{
	public static int frameRate=25;
	/**
	 * Highest unlocked stage; only its low byte survives saving.
	 */
	public static int maxLevel=0;
	public static int levelCount=18;
	public static GameCanvas menu;
	public void startApp()
	{
		leerNivMax();
		// The empty middle group is filled with stage entries by recomponerNiveles.
		String[][] menuitems={{"Demo"},{},{"How to play"}};
		menu=new GameCanvas(menuitems);
		String[] help={"","The Entity","","Guide the entity to","the exit of each", "level to gain","access to the next.","",
		"The entity can take", "different shapes", "each of them with", "unique features.",
		"In order to", "succeed you must","use those features","wisely.","",
		"Avoid being hit","by enemies","","#058,060,077#","","or spikes","","#041,042,043#","","#044,045#","",
		"use keys","","#062#","","to open barriers","","#075#","","and get to", "the exit", "", "#034#", "", "",
		"You can change", "the entity's shape.", "Pressing # you", "can see the", "available shapes", "", "#063,066,068#", "", "#048,072#", "", "press 5 to", "select a shape.",
		"", "Each shape has", "it's unique features", "", "#063#", "", "The ball shape", "bounces on walls", "and floates on", "water.",
		"Use 2 and 8 to", "change bounce height.", "Use 4 and 6 to", "move left and right.","","#066#","", "The square shape", "moves quickly on",
		"the floor and can", "climb some walls","and even ceilings.", "Move with 2,4,6 and 8","and 5 to release.", "Push walls to try","to climb them.",
		"", "#068#", "", "The triangle shape", "can hook itself","to some ceilings","and moves nicely","in water.",
		"Use 2,4,6 and 8 to", "move and swing,", "2 to throw the hook", "and 5 to release it.","", "#048#","","The slime shape","can move trhough",
		"pipes and grids","","#000,026#","","but dies in water.","Move with 2,4,6 and 8.","","#072#","","The flying shape","floats on water",
		"and flies in air.","Move with 2,4,6 and 8.","Don't hit walls","or ceilings with","the propellor","and watch out","for the inertia.","","",
		"Contact:","contact@mail.example","Web:","www.games.example","","That's all","have fun!","",""};

		menu.setDetails(2,help,menu.map.image);
		recomponerNiveles();
		Display.getDisplay(this).setCurrent(menu);

		
	}
	public void pauseApp()
	{
	
	}
	public void destroyApp(boolean unconditional)
	{
	
	}
	public static void recomponerNiveles()
	{
		String[][] menuitems={{"Demo"},{},{"How to play"}};
		// The list has maxLevel+1 entries, so maxLevel 3 lists Stage 0 to Stage 3.
		menuitems[1]=new String[maxLevel+1];
		for(int i=0;i<(maxLevel+1);i++)
		{
			menuitems[1][i]="Stage "+i;
		}
		menu.menuItems=menuitems;
		menu.selected=1;
		// Preselects the highest unlocked stage in the stage group.
		menu.setSelection(1,maxLevel);
	}
	public static void leerNivMax()
	{
		RecordStore save=null;
		try
		{
			save=RecordStore.openRecordStore("TheEntity", true);
			// A newly created store has no record 1, so getRecord throws and the catch adds one
			// holding 0, which becomes record 1 in a new store; maxLevel keeps its current value.
			byte[] nivel=save.getRecord(1);
			maxLevel=nivel[0];
			
			save.closeRecordStore();
		}
		catch(Exception e)
		{
			byte[] nivel=new byte[1];
			nivel[0]=0;
			try
			{
				save.addRecord(nivel,0,1);

				save.closeRecordStore();
			}
			catch (Exception f)
			{
				System.out.println("kaka2");

			}
		}

	}
	public static void escribirNivMax()
	{
		RecordStore save=null;
		try
		{
			byte[] nivel=new byte[1];
			nivel[0]=(byte)maxLevel;
			// Opens without creating, so if the store is absent the save fails and the failure is
			// only printed.
			save=RecordStore.openRecordStore("TheEntity", false);
			
			save.setRecord(1,nivel,0,1);
			
		
			save.closeRecordStore();
		}
		catch(Exception e)
		{
			System.out.println("kaka3");
		}

	}
}
