/*
 * Keeps a page's lines in order and answers whether a given line is open, treating a number with
 * no line as closed.
 */
package shop.ultracore.core.webserver.uc;

import java.util.ArrayList;
import java.util.List;

public class UCLineManager {

	private List<UCLine> lines;

	public UCLineManager() {
		lines = new ArrayList<>();
	}

	/**
	 * Copies open from the line before, overwriting the line's own value. The result is looked up
	 * by number, so lines must be added as 0, 1, 2 in order. For the first line, -1 is checked
	 * while the list is empty, so openAt gives false.
	 */
	public UCLine addLine(UCLine line) throws ArrayIndexOutOfBoundsException {
		boolean open = false;
		if (openAt(line.getNumber() - 1))
			open = true;
		line.setOpen(open);
		lines.add(line);
		return getLine(line.getNumber());
	}

	public UCLine getLine(int number) throws ArrayIndexOutOfBoundsException {
		// Numbers from the count of lines on have no line.
		if (lines.isEmpty() || lines.size() <= number) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return lines.get(number);
	}

	public List<UCLine> getLines() {
		return this.lines;
	}

	public boolean openAt(int number) {
		try {
			return getLine(number).isOpen();
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
	}
}
