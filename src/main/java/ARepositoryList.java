import java.util.Vector;

/**
 * Raw Vector; ARepositoryListWindow casts every element to ARepository.
 */
class ARepositoryList extends Vector{
}//class ends
