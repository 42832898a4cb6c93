package scanner;

public class ScannersListLogic {
}
