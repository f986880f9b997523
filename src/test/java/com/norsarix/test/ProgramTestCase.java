package com.norsarix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the programs as a user does: a child java process in a temporary folder, whose "keyserver" folder is a
 * fresh key server.
 */
public abstract class ProgramTestCase
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Java options for the child processes, such as another default charset.
	 */
	protected List javaOptions = new ArrayList();

	static class Result
	{
		String out;
		String err;
	}

	protected File file(String name)
	{
		return new File(folder.getRoot(), name);
	}

	protected void write(String name, String text) throws Exception
	{
		Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected String read(String name) throws Exception
	{
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Runs com.norsarix.test.<program> with the arguments and checks its exit code.
	 */
	protected Result run(int code, String program, String... args) throws Exception
	{
		List command = new ArrayList(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-Dkeyserver.dir=keyserver",
				"-cp", System.getProperty("java.class.path"), "com.norsarix.test." + program));
		command.addAll(1, javaOptions);
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(folder.getRoot()).redirectOutput(file("out.txt")).redirectError(file("err.txt")).start();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		Result result = new Result();
		result.out = read("out.txt");
		result.err = read("err.txt");
		assertEquals(program + " " + Arrays.toString(args) + "\n" + result.out + result.err, code, process.exitValue());
		return result;
	}

	protected void assertHas(String text, String... parts)
	{
		for (String part : parts)
			assertTrue("no \"" + part + "\" in:\n" + text, text.contains(part));
	}

	protected void enrol(String address, String password) throws Exception
	{
		run(0, "EnrollUserMain", "-u", address, "-f", "First", "-l", "Last", "-k", password);
	}

	/**
	 * Logs in and returns the name of the session file.
	 */
	protected String login(String address, String password) throws Exception
	{
		run(0, "LoginMain", "-u", address, "-k", password, "-z", address + ".session");
		return address + ".session";
	}

	/**
	 * Writes a multipart message from Alice to Bob and Carol, with a text body and an attachment.
	 */
	protected String message() throws Exception
	{
		write("message.eml", "From: alice@corp.example\r\nTo: bob@corp.example, carol@corp.example\r\nSubject: Figures\r\n"
				+ "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"b\"\r\n\r\n--b\r\n"
				+ "Content-Type: text/plain; charset=UTF-8\r\n\r\nHello Bob\r\n--b\r\nContent-Type: text/csv; name=\"figures.csv\"\r\n"
				+ "Content-Disposition: attachment; filename=\"figures.csv\"\r\n\r\nq1,100\r\n--b--\r\n");
		return "message.eml";
	}

	/**
	 * Enrols Alice and Bob and builds Alice's envelope for Bob and Carol into envelope0.html; returns Alice's
	 * session file.
	 */
	protected String send() throws Exception
	{
		enrol("alice@corp.example", "alicepass1");
		enrol("bob@corp.example", "bobpass123");
		String session = login("alice@corp.example", "alicepass1");
		run(0, "EnvelopeBuilderMain", "-z", session, "-d", "batch-7", "-e", "envelope%d.html", message());
		return session;
	}
}
