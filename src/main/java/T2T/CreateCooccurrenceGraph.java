/*
 * Launches extractHypernymGraphWithout.jar as a child JVM with the first four command-line
 * arguments, copies the child's standard output line by line to the console, then waits for the
 * child to exit. With fewer than four arguments, args[3] throws before anything starts.
 */
package T2T;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class CreateCooccurrenceGraph {
	
	private static Logger log = Logger.getLogger(CreateCooccurrenceGraph.class);
	
	public static void main(String[] args){
		
		log.fatal("I am creating matrix to graph : " + args[3]);
		
		ProcessBuilder proc = new ProcessBuilder("java", "-jar", "-Xms4G", "extractHypernymGraphWithout.jar", args[0], args[1], args[2],args[3]);
		
		log.info(args[0] + " " + args[1] + " " + args[2] + " " + args[3]);
				
		try {
			Process p = proc.start();
    
			BufferedReader br = new BufferedReader(new InputStreamReader( p.getInputStream() ) );
			String line;
			while( (line = br.readLine()) != null ) {
				System.out.println(line);
			}
		
			int result = p.waitFor();
			if(result == 0) {
				p.destroy();
			}
			br.close();
				      
		} catch (IOException e) {
			log.info("could not execute command 1 getText" + e);
		}
			catch (InterruptedException e) {
				log.info("could not execute command 2 getText" + e);
			}
		
		}

}
