package scanner;

public class ScannerRow {
}
